/*
 * Tests the statuses grid and what taps, the video sheet and multi-select do. The tests write
 * files into the statuses folder under external storage with chosen modification times. Each test
 * launches through AppRunner.launchMain and idles the looper before reading the grid, so the
 * fragment's work has run. Grid and sheet saves are expected in StorySaver under external storage,
 * and the full-image download in StorySaver under Pictures.
 */
package com.ellevan.saverwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StatusesTest {

    private final File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    private final File saved = new File(Environment.getExternalStorageDirectory(), "StorySaver");
    private final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StorySaver");

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Each file's content is its own name, and its modification time decides its place in the
     * grid.
     */
    private File status(String name, long modified) throws Exception {
        statuses.mkdirs();
        File file = new File(statuses, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
        return file;
    }

    private GridView grid(Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.grid_view);
    }

    private void tap(GridView grid, int position) {
        // Passes no view and uses the position as the id, matching ImageAdapter's getItemId.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void gridListsStatusesNewestFirstWithBanner() throws Exception {
        File old = status("old.jpg", 5000);
        File newest = status("new.mp4", 9000);
        File middle = status("middle.png", 7000);
        MainActivity main = AppRunner.launchMain();
        ListAdapter adapter = grid(main).getAdapter();
        assertEquals(3, adapter.getCount());
        // The grid is newest first: new.mp4 at 9000, then middle.png at 7000, then old.jpg at
        // 5000, whatever the write order. Items are absolute paths.
        assertEquals(newest.getAbsolutePath(), adapter.getItem(0));
        assertEquals(middle.getAbsolutePath(), adapter.getItem(1));
        assertEquals(old.getAbsolutePath(), adapter.getItem(2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void missingFolderGivesEmptyGridAndNoPermissionNoGrid() throws Exception {
        // With no statuses folder, the grid still gets an adapter, just an empty one. With read
        // permission denied, there is no adapter at all, yet the banner still shows.
        assertEquals(0, grid(AppRunner.launchMain()).getAdapter().getCount());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        MainActivity main = AppRunner.launchMain();
        assertNull(grid(main).getAdapter());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void imageTapOpensFullImageAndDownloadSavesIt() throws Exception {
        File image = status("picture.jpeg", 1000);
        MainActivity main = AppRunner.launchMain();
        tap(grid(main), 0);
        Activity full = AppRunner.next(main);
        assertTrue(full instanceof FullImageActivity);
        assertEquals(image.getAbsolutePath(), full.getIntent().getStringExtra("path"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, full.findViewById(R.id.adView).getVisibility());

        full.findViewById(R.id.download).performClick();
        // The full-image download is expected in Pictures/StorySaver, with both the original and
        // the copy passed to the media scanner.
        File copy = new File(pictures, "picture.jpeg");
        assertTrue(copy.isFile());
        assertEquals("Picture Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image.getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
    }

    @Test
    public void interstitialShowsOnThirdSaveAndCountLastsAcrossRestarts() throws Exception {
        status("a.png", 1000);
        MainActivity main = AppRunner.launchMain();
        tap(grid(main), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        // These are the expected counter values after each of four saves, each on a fresh
        // FullImageActivity from the same intent: 1, 2, then 0 on the third save, when the
        // interstitial is expected to show and the count resets, then 1. The counter is read from
        // shared preferences, so it outlives the activities.
        int[] expected = {1, 2, 0, 1};
        for (int count : expected) {
            AppRunner.start(open).findViewById(R.id.download).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(count, main.getSharedPreferences("myCounterValue", 0).getInt("counterValue", -1));
        }
    }

    @Test
    public void tapOnUpperCaseExtensionDoesNothing() throws Exception {
        status("photo.JPG", 1000);
        MainActivity main = AppRunner.launchMain();
        tap(grid(main), 0);
        // Only lower-case extensions are expected to be recognised, so a .JPG tap opens neither
        // the full image nor the sheet.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(((BottomSheetLayout) main.findViewById(R.id.bottomsheet)).isSheetShowing());
    }

    private void chooseInSheet(MainActivity main, String item) {
        BottomSheetLayout sheet = main.findViewById(R.id.bottomsheet);
        assertTrue(sheet.isSheetShowing());
        // The menu is taken as the sheet's last child. The row whose text matches is clicked, and
        // the sheet must then be closed.
        MenuSheetView menu = (MenuSheetView) sheet.getChildAt(sheet.getChildCount() - 1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(item)) {
                menu.getChildAt(i).performClick();
            }
        }
        assertFalse(sheet.isSheetShowing());
    }

    @Test
    public void videoSheetPreviewsSharesAndDownloads() throws Exception {
        File video = status("clip.3gp", 1000);
        MainActivity main = AppRunner.launchMain();
        GridView grid = grid(main);

        tap(grid, 0);
        chooseInSheet(main, "Preview");
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(Uri.parse("file://" + video.getAbsolutePath()), preview.getData());
        assertEquals("video/*", preview.getType());

        tap(grid, 0);
        chooseInSheet(main, "Share");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + video.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", send.getType());

        tap(grid, 0);
        chooseInSheet(main, "Download");
        // Sheet downloads go to StorySaver directly under external storage, not under Pictures.
        assertTrue(new File(saved, "clip.3gp").isFile());
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiSelectSavesCheckedFilesAndRestoresToolbar() throws Exception {
        status("one.jpg", 1000);
        status("two.mp4", 2000);
        status("three.png", 3000);
        MainActivity main = AppRunner.launchMain();
        GridView grid = grid(main);

        grid.setItemChecked(0, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Checking the first item starts multi-select, which is expected to hide the main toolbar
        // until the action ends.
        assertEquals(View.GONE, MainActivity.toolbar.getVisibility());
        // By newest-first order, positions 0 and 2 are three.png and one.jpg, so two.mp4 at
        // position 1 must not be saved.
        grid.setItemChecked(2, true);
        View bar = main.getWindow().getDecorView();
        assertEquals("2 items selected", ((TextView) bar.findViewById(android.support.v7.appcompat.R.id.action_bar_subtitle)).getText());
        bar.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(saved, "three.png").isFile());
        assertTrue(new File(saved, "one.jpg").isFile());
        assertFalse(new File(saved, "two.mp4").exists());
        assertEquals("Pictures Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, MainActivity.toolbar.getVisibility());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(saved, "one.jpg").getAbsolutePath()));

        new File(saved, "one.jpg").delete();
        new File(saved, "three.png").delete();
        // The copies are deleted and only position 2 is checked again. Only one.jpg comes back, so
        // the earlier checks are expected not to carry over.
        grid.setItemChecked(2, true);
        bar.findViewById(R.id.save).performClick();
        assertTrue(new File(saved, "one.jpg").isFile());
        assertFalse(new File(saved, "three.png").exists());
    }

    @Test
    public void saveWithNothingCheckedOrAFailedCopyIsNotReportedAsSaved() throws Exception {
        File one = status("one.jpg", 1000);
        ImageFragment fragment = (ImageFragment) AppRunner.launchMain().getSupportFragmentManager().findFragmentById(R.id.container);
        // Calling saveItem with nothing checked must warn the user and create no folder.
        fragment.new MultiChoiceModeListener().saveItem();
        assertEquals("Select at least one image", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        // Deleting the source after it is listed makes its copy fail, so the toast must say that
        // not all pictures were saved.
        one.delete();
        fragment.gridView.setItemChecked(0, true);
        fragment.getActivity().getWindow().getDecorView().findViewById(R.id.save).performClick();
        assertEquals("Could not save all pictures", ShadowToast.getTextOfLatestToast());
    }
}
