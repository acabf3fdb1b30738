/*
 * Shows one picture whose file path comes in the "path" intent extra; Glide loads it, and a banner
 * ad is shown once an ad loads. The download button copies the file into a StorySaver folder under
 * the public Pictures directory and asks the media scanner to index the copy. Each successful save
 * increments a counter kept in the "myCounterValue" preferences, so the count carries across
 * launches. Once the count reaches 3 and an interstitial is loaded, the ad is shown, the count
 * resets to zero and another interstitial starts loading.
 */
package com.ellevan.saverwhatsapp;

import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class FullImageActivity extends AppCompatActivity {

    /**
     * Set from the intent extra in onCreate; the save listener reads it when clicked.
     */
    String path;


    /**
     * preferences is loaded under the app-name preference file; loadCounter and saveCounter both
     * open the same "myCounterValue" file.
     */
    SharedPreferences preferences,loadCounter,saveCounter;
    private InterstitialAd interstitial;
    /**
     * Number of saves since the interstitial was last shown; it is restored in onCreate and
     * written back after each save.
     */
    private int counter=0;

    /**
     * Joins directory and name, then asks the media scanner to index the result so the gallery can
     * list it; the callback only logs.
     */
    public void galleryAddPic(String selectedPath, String name) {
        File file = new File(selectedPath,     name);
        String imagePath=file.getAbsolutePath();
        MediaScannerConnection.scanFile(this,
                new String[] { imagePath},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("Done ", " :");
                    }
                });
    }



    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only when an ad actually arrives.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        Button button = findViewById(R.id.download);

        // The first interstitial starts loading before any save, so one may already be ready by
        // the third save.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        loadInterstitial();
        preferences = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        loadCounter=getSharedPreferences("myCounterValue", MODE_PRIVATE);
        // Defaults to 0 on first launch, when no value has been stored yet.
        counter =loadCounter.getInt("counterValue", 0);

        File mydir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "/StorySaver/");
        boolean isDirectoryCreated = mydir.exists();

        // mkdir creates only the last folder, so it returns false if the Pictures directory itself
        // is missing.
        if (!isDirectoryCreated) {
            isDirectoryCreated = mydir.mkdir();
        }
        // Both branches do the same thing, so whether the folder exists does not change what the
        // screen shows. getExtras() must be non-null, or this line throws.
        if (isDirectoryCreated) {
            path = getIntent().getExtras().getString("path");
            Glide.with(getApplicationContext()).load(path).into((ImageView) findViewById(R.id.imageView));
            Log.d("Tag", String.valueOf(path));
            button.setOnClickListener(
                    new SaveImageClickListener());
        }else {
            path = getIntent().getExtras().getString("path");
            Glide.with(getApplicationContext()).load(path).into((ImageView) findViewById(R.id.imageView));
            Log.d("Tag", String.valueOf(path));
            button.setOnClickListener(
                    new SaveImageClickListener());
        }

    }


    /**
     * Needs both a loaded ad and a count of at least 3. For example, a save takes the count from 2
     * to 3 and shows the ad, then the count resets to 0. If no ad is loaded, the count keeps
     * rising, to 4 and beyond, and the ad shows on the first save after one loads.
     */
    private void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded() && counter>=3) {
            counter=0;
            interstitial.show();
            loadInterstitial();
        }
    }
    /**
     * Each call starts a fresh request; the shown ad is replaced by this newly loading one.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
    }
    /**
     * apply() writes asynchronously; the stored value is whatever counter holds after
     * displayInterstitial, so a reset to 0 is saved.
     */
    private void saveCounter() {
        saveCounter = getSharedPreferences("myCounterValue",MODE_PRIVATE);
        SharedPreferences.Editor editor = saveCounter.edit();
        editor.putInt("counterValue", counter);
        editor.apply();

    }


    class SaveImageClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            assert path != null;
            // Source is the status file itself; the copy below keeps its file name.
            final File source = new File(path);


            // Scans the source file, not the copy, and only logs the result; the copy is scanned
            // later through galleryAddPic.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{source.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri)
                {

                    Log.e("grokkingandroid",
                            "file " + path + " was scanned seccessfully: " + uri);

                }
            });
            try {
                File mydir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "/StorySaver/");

                // Keeps the source file name and overwrites a file of the same name. An
                // IOException skips the interstitial, counter save and scan, and says the picture
                // was not saved.
                FileUtils.copyFileToDirectory(source, mydir);
                // The counter is incremented only after the copy succeeds, so failed saves never
                // count toward the interstitial.
                counter++;
                displayInterstitial();
                saveCounter();

                // Indexes the new copy at StorySaver/<source name> so it appears in the gallery.
                galleryAddPic(String.valueOf(mydir),source.getName());
                Log.e("path "+mydir, " : "+source.getName());
                Log.d("Image Saved", "Saved");
                Toast.makeText(getApplicationContext(),"Picture Saved",Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"Picture not saved",Toast.LENGTH_SHORT).show();
            }
        }
    }


}
