/*
 * Prints the started app's screen as an indented tree of views, one line per view with its class,
 * resource id name, TextView text and visibility. The list server's address reaches the app
 * through the moreapps.url system property. The finally block stops the server even when the
 * launch or the wait fails.
 */
package com.ellevan.saverwhatsapp;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import applistserver.AppListServer;

/**
 * The app's start (see README): serves stubs/applistserver/apps.tsv from the stand-in list server,
 * launches the app from its launcher, waits for the promoted-app list and prints MainActivity's
 * screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer(new File("stubs/applistserver/apps.tsv"));
        // This must be set before the launch, because the splash starts the download as soon as it
        // is created.
        System.setProperty("moreapps.url", server.url());
        try {
            Activity main = AppRunner.launchMain();
            // Waits up to ten seconds for the list to fill; AppRunner.await throws if it stays
            // empty.
            AppRunner.await(() -> !Global.AdData.arrAdDataExit1.isEmpty());
            System.out.println("Promoted apps from " + server.url() + ": " + Global.AdData.arrAdDataExit1.size());
            System.out.println(main.getClass().getSimpleName() + ":");
            print(main.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Anything neither VISIBLE nor GONE is printed as invisible.
        line.append(view.getVisibility() == View.VISIBLE ? " visible" : view.getVisibility() == View.GONE ? " gone" : " invisible");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
