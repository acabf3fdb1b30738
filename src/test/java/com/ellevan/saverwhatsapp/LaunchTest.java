/*
 * Follows the launch path without storage permission. The launcher intent should open
 * Splashscreen, and two seconds of looper time should start MainActivity and finish the splash.
 * While the permission request is pending, the grid should have no adapter. Granting both
 * permissions and delivering the result should replace the fragment, so the grid gets an
 * ImageAdapter.
 */
package com.ellevan.saverwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchGoesThroughSplashToStatusesAndShowsGridOnceStorageIsGranted() throws Exception {
        Activity splash = AppRunner.launch();
        assertTrue(splash instanceof Splashscreen);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = (MainActivity) AppRunner.next(splash);
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, MainActivity.toolbar.getVisibility());
        assertEquals(MainActivity.toolbar, main.findViewById(R.id.toolbar));
        GridView grid = main.findViewById(R.id.grid_view);
        // Without permission the grid is expected to have no adapter at all, not an empty one.
        assertNull(grid.getAdapter());

        String[] storage = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Called directly with code 1, which is MainActivity's REQUEST_STORAGE, and with the first
        // result granted, the only one that method reads.
        main.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((GridView) main.findViewById(R.id.grid_view)).getAdapter() instanceof ImageAdapter);
    }
}
