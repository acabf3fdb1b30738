/*
 * Keeps process-wide services for the app: a Volley request queue built on first use, one
 * interstitial ad that onCreate creates and starts loading, and the static promoted-app list in
 * AdData. getInstance and showFullAdGoogle read static fields that only onCreate sets, so the
 * application must be created before either is called. Until then both fields hold null.
 */
package com.ellevan.saverwhatsapp;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * The application: holds the Volley request queue and the app-wide interstitial.
 */
public class Global extends Application {

    public static final String TAG = Global.class.getSimpleName();

    private static Global mInstance;
    private static InterstitialAd mInterstitialAd;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static synchronized Global getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built from the application context the first time it is needed, and every
        // later call returns that same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so untagged requests can still be cancelled
        // together through Volley's cancelAll(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Shows the app-wide interstitial when one is loaded, then asks for the next.
     */
    public static void showFullAdGoogle() {
        // If no ad has loaded yet, nothing is shown and no second load is started, so the load
        // begun in onCreate is left to finish.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // A shown interstitial cannot be shown again, so a fresh load starts at once for the
            // next call.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * One promoted app of the list server.
     */
    public static class AdData {
        /**
         * Static and read directly by other screens; ExitTest replaces it with a new list before
         * each test, so no earlier run leaves apps in it.
         */
        public static ArrayList<AdData> arrAdDataExit1 = new ArrayList<AdData>();

        private String app_name;
        private String package_name;
        private String app_icon;

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
