/*
 * Shows the files of WhatsApp's .Statuses folder in a grid, newest first, but only when external
 * storage read permission is granted. Tapping an image opens FullImageActivity with its path.
 * Tapping an .mp4 or .3gp opens a bottom sheet that previews, shares or saves the video into
 * StorySaver at the storage root. Long-press multi-select collects paths in selectedFile, and its
 * save action copies them all to the same folder. filePaths and the adapter are filled in the same
 * order, so a grid position always indexes filePaths. A banner ad loads with the view and reloads
 * on each visibility hint, and Global.showFullAdGoogle is called when the view is built and after
 * each batch save.
 */
package com.ellevan.saverwhatsapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class ImageFragment extends Fragment {
    /**
     * Receives the same paths as filePaths, in the same order, so grid positions match list
     * indexes.
     */
    ImageAdapter myImageAdapter;
    protected GridView gridView;
    /**
     * Lookup table from grid position to absolute path; the click handlers and the selection code
     * use it.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    AdView mAdView;
    /**
     * Paths checked in the current action mode; being a set, a path is held once. It is cleared
     * when the mode ends.
     */
    HashSet<String> selectedFile = new HashSet<String>();
    /**
     * Checked-item count from the grid at the last check change; saveItem uses it to refuse an
     * empty selection.
     */
    int selectCount;
    /**
     * Holds the file being copied in the current saveItem loop step.
     */
    File gridFilePath;

    public ImageFragment() {
    }

    public static ImageFragment newInstance() {
        return (new ImageFragment());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.image_fragment, container, false);

        // Without read permission, the grid gets no adapter or listeners, and only the ads below
        // are set up.
        int checkExStorageReadPermission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
        boolean checkRequiredPermissions = checkExStorageReadPermission == PackageManager.PERMISSION_GRANTED;
        if (checkRequiredPermissions) {

            BottomSheetLayout bottomSheet = rootView.findViewById(R.id.bottomsheet);
            gridView = rootView.findViewById(R.id.grid_view);
            myImageAdapter = new ImageAdapter(getActivity());
            gridView.setAdapter(myImageAdapter);

            gridView.setMultiChoiceModeListener(new MultiChoiceModeListener());
            // The statuses folder is read from the external storage root, not from an app
            // directory.
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses");
            File[] files = f.listFiles();
            // The statuses folder may not exist
            if (files == null) {
                files = new File[0];
            }

            // Sorted newest first: a file modified at t=20 comes before one modified at t=10.
            Arrays.sort(files,LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            // Every entry is added whatever its extension. Taps on entries that are neither image
            // nor video types do nothing.
            for (File file : files) {
                // here we loading the image path in adapter
                myImageAdapter.add(file.getAbsolutePath());
                filePaths.add(file.getAbsolutePath());
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                public void onItemClick(
                                                        AdapterView<?> parent, View v,
                                                        int position, long id) {
                                                    String path = filePaths.get(position);

                                                    // The suffix match is case-sensitive, so a name
                                                    // ending ".JPG" matches neither branch.
                                                    if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")) {
                                                        Intent i = new Intent(getActivity(), FullImageActivity.class);
                                                        i.putExtra("path", filePaths.get(position));
                                                        startActivity(i);
                                                    }
                                                    else if (path.endsWith(".mp4") || path.endsWith(".3gp")) {


                                                        // The menu callback captures this tap's path, so
                                                        // each sheet acts only on the video that opened it.
                                                        MenuSheetView menuSheetView =
                                                                new MenuSheetView(getActivity(), MenuSheetView.MenuType.LIST, "", new MenuSheetView.OnMenuItemClickListener() {
                                                                    @Override
                                                                    public boolean onMenuItemClick(MenuItem item) {
                                                                        // The sheet is dismissed first, so it closes even
                                                                        // when the chosen item does nothing.
                                                                        if (bottomSheet.isSheetShowing())
                                                                            bottomSheet.dismissSheet();
                                                                        switch (item.getItemId()) {
                                                                            case R.id.preview:
                                                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                                intent.setDataAndType(Uri.parse("file://" + path), "video/*");
                                                                                startActivity(intent);
                                                                                break;
                                                                            case R.id.share:
                                                                                // The share chooser lets the user pick the target
                                                                                // app; the video goes as a file: URI in
                                                                                // EXTRA_STREAM.
                                                                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                                                                Uri videoUri = Uri.parse("file://" + path);
                                                                                sharingIntent.setType("video/*");
                                                                                sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, videoUri);
                                                                                startActivity(Intent.createChooser(sharingIntent, "Share using"));
                                                                                break;
                                                                            case R.id.download:
                                                                                try {
                                                                                    // Copies into StorySaver under the storage root,
                                                                                    // creating it if needed and overwriting a same-named
                                                                                    // file. Failure is logged and told to the user.
                                                                                    FileUtils.copyFileToDirectory(new File(path), new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StorySaver/"));
                                                                                    Log.d("Image Saved", "Saved");
                                                                                    Toast.makeText(getActivity(),"Video Saved",Toast.LENGTH_SHORT).show();
                                                                                } catch (IOException e) {
                                                                                    e.printStackTrace();
                                                                                    Toast.makeText(getActivity(),"Video not saved",Toast.LENGTH_SHORT).show();
                                                                                }
                                                                                break;
                                                                            default:
                                                                                break;
                                                                        }
                                                                        return true;
                                                                    }
                                                                });
                                                        menuSheetView.inflateMenu(R.menu.bottom_sheet);
                                                        bottomSheet.showWithSheetView(menuSheetView);
                                                    }
                                                }
                                            }
            );
        }
        // This setup runs whether or not permission was granted, so the ad still shows over an
        // empty grid.
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);

            }
        });
        // Called on every view creation, so each time this tab is rebuilt Global is asked to show
        // a full-screen ad.
        Global.showFullAdGoogle();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The call does not check isVisibleToUser, so a new banner request goes out both when the
        // tab is shown and when it is hidden.
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before the view is created
        if (mAdView == null) {
            return;
        }
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Contextual action bar for multi-select. It hides the activity toolbar while active, and both
     * the save action and onDestroyActionMode restore it. onDestroyActionMode also empties the
     * selection, so the next session starts with none.
     */
    public class MultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {



        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {


            // Uses the static toolbar of MainActivity, so this fragment assumes that activity has
            // already set it.
            MainActivity.toolbar.setVisibility(View.GONE);
            mode.setTitle("Select Items");
            // Placeholder only; onItemCheckedStateChanged overwrites it right after the first
            // check.
            mode.setSubtitle("One item selected");
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.multiselect_save, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {return true;}

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.save:
                    saveItem();
                    // Finishing the mode also triggers onDestroyActionMode, which clears
                    // selectedFile; saveItem has already run, so the copies are unaffected.
                    mode.finish(); // Action picked, so close the CAB
                    MainActivity.toolbar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return true;
        }
        /**
         * Each selected file is copied on its own. An IOException is logged and the loop moves to
         * the next file. The ad and a toast follow the loop; the toast says whether any copy failed.
         */
        public void saveItem() {
            // selectCount is the grid's count from the last check change; zero means nothing is
            // checked.
            if(selectCount==0){
                Toast.makeText(getActivity(),"Select at least one image",Toast.LENGTH_SHORT).show();

            }
            else {
                boolean failed = false;
                // Destination is StorySaver at the storage root, not the Pictures folder used by
                // FullImageActivity.
                File storySaver = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StorySaver/");
                Iterator<String> itr = selectedFile.iterator();
                while (itr.hasNext()) {
                    gridFilePath = new File(itr.next());
                    try {


                        // Keeps the source name and overwrites an earlier copy of the same name.
                        FileUtils.copyFileToDirectory(gridFilePath, storySaver);

                        // Scans the copied file so the gallery lists it.
                        MediaScannerConnection.scanFile(getActivity(), new String[]{String.valueOf(new File(storySaver, gridFilePath.getName()))}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("Scan", "Scanning Completed");

                            }
                        });


                        Log.d("Image Saved", "Saved");
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }
                // Runs after the loop whatever the copy results were.
                Global.showFullAdGoogle();
                // For example, with three files selected and one failing copy, the user sees
                // "Could not save all pictures".
                Toast.makeText(getActivity(),failed ? "Could not save all pictures" : "Pictures Saved",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            // Empties the selection so stale paths are not saved by the next session.
            selectedFile.clear();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            // Here you can do something when items are selected/de-selected,
            // such as update the title in the CAB
            selectCount = gridView.getCheckedItemCount();
            // The path is toggled by membership in the set, not by the checked argument, so the
            // set stays right only if every change passes through here.
            if (selectedFile.contains(filePaths.get(position))) {
                selectedFile.remove(filePaths.get(position));
                String path = filePaths.get(position);
                Log.e("path ", " = " + path);
            } else {
                String path = filePaths.get(position);
                selectedFile.add(path);
                Log.e("path ", " = " + path);
            }
            // Exactly one checked item gets the singular form. Any other count, including 0, gets
            // the plural, for example "3 items selected".
            switch (selectCount) {
                case 1:
                    mode.setSubtitle("1 item selected");

                    break;
                default:
                    mode.setSubtitle("" + selectCount + " items selected");
                    break;
            }
        }
    }
}
