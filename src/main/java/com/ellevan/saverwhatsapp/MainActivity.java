/*
 * Hosts the statuses screen: it puts up the toolbar, places a new ImageFragment in the container,
 * and asks for both storage permissions if either is missing. When that request is granted, the
 * fragment is replaced by a fresh one so the grid can be built. Back opens BackActivity and
 * finishes this activity.
 */
package com.ellevan.saverwhatsapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The statuses screen: the toolbar over ImageFragment's grid.
 */
public class MainActivity extends AppCompatActivity {

    private static final int REQUEST_STORAGE = 1;
    private static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Static and reassigned on every onCreate, so it refers to the toolbar of the newest
     * MainActivity. StatusesTest expects it hidden during multi-select.
     */
    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        showStatuses();
        // One missing permission is enough to ask for both, and break keeps this to a single
        // request.
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, REQUEST_STORAGE);
                break;
            }
        }
    }

    private void showStatuses() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ImageFragment.newInstance())
                .commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which is the read permission given the order of
        // STORAGE_PERMISSIONS.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showStatuses();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BackActivity.class));
        finish();
    }
}
