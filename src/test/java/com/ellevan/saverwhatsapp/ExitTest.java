/*
 * Tests the exit screen and the promoted-app download against a local list server. Before each
 * test, the shared list is cleared, storage is granted, a server is started on
 * stubs/applistserver/apps.tsv and moreapps.url points at it. The server is stopped after each
 * test. exitScreen launches the app, waits for the list, presses back and returns the BackActivity
 * that was started. download points the fetch at a given URL and waits until Volley reports the
 * request finished.
 */
package com.ellevan.saverwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import applistserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    private AppListServer server;

    @Before
    public void serveApps() throws Exception {
        // The list is static and outlives a test, so it is replaced first; otherwise an earlier
        // test's apps would satisfy the waits below.
        Global.AdData.arrAdDataExit1 = new ArrayList<Global.AdData>();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        server = new AppListServer(new File("stubs/applistserver/apps.tsv"));
        System.setProperty("moreapps.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs MoreApps.getAppInfo against url and waits for Volley to finish it. */
    private void download(String url) throws Exception {
        System.setProperty("moreapps.url", url);
        boolean[] finished = {false};
        // Volley's finished listener fires on success, error and cancel alike, so the wait ends
        // whatever the answer. It is added before the request, so it cannot miss it.
        Global.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished[0] = true);
        MoreApps.getAppInfo();
        AppRunner.await(() -> finished[0]);
    }

    private BackActivity exitScreen() throws Exception {
        MainActivity main = AppRunner.launchMain();
        // Three is the count the tests expect from stubs/applistserver/apps.tsv. Waiting here
        // keeps the exit screen from being built before the list arrives.
        AppRunner.await(() -> Global.AdData.arrAdDataExit1.size() == 3);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        BackActivity back = (BackActivity) AppRunner.next(main);
        shadowOf(Looper.getMainLooper()).idle();
        return back;
    }

    @Test
    public void exitScreenShowsTheListFromLaunchAndTapOpensStore() throws Exception {
        RecyclerView apps = (RecyclerView) exitScreen().findViewById(R.id.ad_inter_recycle_view1);
        // One row per downloaded app; row 1's name and list entry 1's package tie each row to its
        // list entry.
        assertEquals(3, apps.getChildCount());
        assertEquals("Quick Notes", ((TextView) apps.getChildAt(1).findViewById(R.id.txtname)).getText());
        assertEquals("com.example.quicknotes", Global.AdData.arrAdDataExit1.get(1).getPackage_name());

        apps.getChildAt(1).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.quicknotes"), store.getData());
    }

    @Test
    public void tapFallsBackToWebStoreWhenNothingHandlesMarket() throws Exception {
        BackActivity back = exitScreen();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.photoframes"));
        // Registers a browser for the https store address only and makes unresolvable intents fail
        // to start. The market URI then has no handler, so the tap must fall back to the web
        // address.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        ((RecyclerView) back.findViewById(R.id.ad_inter_recycle_view1)).getChildAt(0).performClick();
        assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void yesClosesAndNoRestartsAtSplash() throws Exception {
        BackActivity back = exitScreen();
        back.findViewById(R.id.btnYes).performClick();
        assertTrue(back.isFinishing());

        // A second exitScreen launches the app afresh, and No is expected to finish it and return
        // to the splash.
        back = exitScreen();
        back.findViewById(R.id.btnNo).performClick();
        assertTrue(back.isFinishing());
        assertTrue(AppRunner.next(back) instanceof Splashscreen);
    }

    @Test
    public void backLeavesOnlyOnSecondPressWithinTwoSeconds() throws Exception {
        Activity back = exitScreen();
        back.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Timing: the first press at 0 ms shows the toast. A press at 2000 ms must not exit, so
        // the window has lapsed by then, and that press opens a new one. A press at 3900 ms, 1900
        // ms into the new window, exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        back.onBackPressed();
        assertFalse(back.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void notFoundOrMalformedEmptiesTheListAndNetworkErrorKeepsIt() throws Exception {
        // Runs the download against four answers. The stub file fills three apps. An empty file,
        // served as "not found" with no result, empties the list. A one-line file gives one app. A
        // stopped server, which is a network error, leaves the same list object in place.
        download(server.url());
        assertEquals(3, Global.AdData.arrAdDataExit1.size());
        server.stop();
        File data = File.createTempFile("apps", ".tsv");
        server = new AppListServer(data);
        download(server.url());
        assertTrue(Global.AdData.arrAdDataExit1.isEmpty());

        Files.write(data.toPath(), "Notes\tcom.example.notes\thttps://apps.example/n.png\n".getBytes());
        download(server.url());
        ArrayList<Global.AdData> kept = Global.AdData.arrAdDataExit1;
        assertEquals(1, kept.size());
        server.stop();
        download(server.url());
        assertSame(kept, Global.AdData.arrAdDataExit1);

        // A raw server answers 200 with a body that is not JSON, and the parse failure is expected
        // to empty the list just as "not found" does.
        HttpServer malformed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        malformed.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{]".getBytes());
            exchange.close();
        });
        malformed.start();
        download("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + malformed.getAddress().getPort() + "/");
        malformed.stop(0);
        assertTrue(Global.AdData.arrAdDataExit1.isEmpty());
    }
}
