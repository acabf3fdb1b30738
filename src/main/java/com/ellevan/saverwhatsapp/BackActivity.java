/*
 * Exit screen: it shows a four-column grid of promoted apps from the shared
 * Global.AdData.arrAdDataExit1 list, which MoreApps.getAppInfo fills, above yes and no buttons.
 * Yes closes this screen, and no starts Splashscreen and then closes this screen. Tapping a grid
 * cell opens the store page for that entry's package. The back key must be pressed twice within
 * two seconds to leave. doubleBackToExitPressedOnce tracks this, and a delayed Handler task clears
 * it.
 */
package com.ellevan.saverwhatsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BackActivity extends Activity {

    /**
     * True only during the two seconds after a first back press; onBackPressed sets it and a
     * delayed task clears it.
     */
    boolean doubleBackToExitPressedOnce;

    private RecyclerView ad_exit_recycle_view;
    private TextView yes, no;
    private GridView appGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        doubleBackToExitPressedOnce = false;
        ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view1);
        ad_exit_recycle_view.setHasFixedSize(true);
        // While frozen, the recycler postpones layout requests and drops scroll calls, so the grid
        // stays as first laid out.
        ad_exit_recycle_view.setLayoutFrozen(true);

        // Four columns, so for example nine apps fill three rows: 4, 4 and 1.
        GridLayoutManager llm = new GridLayoutManager(this, 4);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        ad_exit_recycle_view.setLayoutManager(llm);

        try {
            // Both branches call showMoreApps, so the size check has no effect beyond throwing
            // when the list is null. That exception is caught, and the grid then has no adapter.
            if (Global.AdData.arrAdDataExit1.size() > 0) {
                showMoreApps();
            }
            else
             showMoreApps();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the grid setup above throws, so the yes and no buttons always get their
        // listeners.
        bindConfirmExit();
    }

    private void bindConfirmExit() {

        yes=findViewById(R.id.btnYes);
        no=findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the exit screen by "no" relaunches the splash screen rather than
                // returning to an earlier activity.
                Intent i=new Intent(getApplicationContext(),Splashscreen.class);
                startActivity(i);
                finish();
            }
        });

    }


    private void showMoreApps() {
        // onCreate already runs on the UI thread, so this runnable executes at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BackActivityListAdapter adViewAdapter = new BackActivityListAdapter(getApplicationContext(), Global.AdData.arrAdDataExit1);
                ad_exit_recycle_view.setAdapter(adViewAdapter);

                ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(
                        new ItemClickSupport.OnItemClickListener() {
                            @Override
                            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                                // Reads the static list again at click time, so the position must
                                // still index the same entries the adapter showed.
                                gotoAppStore(Global.AdData.arrAdDataExit1.get(position).getApp_name(), Global.AdData.arrAdDataExit1.get(position).getPackage_name());
                            }
                        });
            }
        });
    }

    /**
     * Binds each AdData to a list_apps_back row: the icon comes from its icon URL and the name
     * from its app name.
     */
    public class BackActivityListAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        Context context;
        ArrayList<Global.AdData> data = new ArrayList<>();
        int layoutResourceId;

        /**
         * Leaves data as an empty list and context unset, so getItemCount returns zero.
         */
        public BackActivityListAdapter() {

        }

        public BackActivityListAdapter(Context context, ArrayList<Global.AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_apps_back, parent, false);

            AdViewHolderView viewHolder = new AdViewHolderView(v);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {

            Global.AdData adData = data.get(position);
            // Picasso fetches the icon asynchronously and fills the ImageView when it arrives.
            Picasso.with(getApplicationContext()).load(adData.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            // The float overload of setTextSize takes scaled pixels, so names show at 12sp.
            holder.appname.setTextSize(12.0f);
        }


        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within the window finishes the activity through the default back
        // handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();

        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_LONG).show();

            // After 2000 ms the flag is cleared, so a press at, say, 2.5 seconds starts the cycle
            // again with another toast.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Tries the market: scheme first. If no app handles it, startActivity throws
     * ActivityNotFoundException and the store's https page opens in a browser instead.
     */
    private void gotoAppStore(String appname, String packagename) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
        }
    }
}
