/*
 * Shows the splash layout and starts fetching the promoted-app list through MoreApps.getAppInfo.
 * After a delay on the main thread, it opens MainActivity and finishes itself.
 */
package com.ellevan.saverwhatsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher: starts the promoted-app download, then hands on to MainActivity.
 */
public class Splashscreen extends Activity {

    /**
     * The delay is in milliseconds, and AppRunner.launchMain idles the looper for exactly this
     * long to reach MainActivity.
     */
    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        MoreApps.getAppInfo();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splashscreen.this, MainActivity.class));
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
