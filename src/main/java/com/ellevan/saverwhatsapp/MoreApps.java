/*
 * Fetches the promoted-app list with a Volley GET and rebuilds Global.AdData.arrAdDataExit1, which
 * BackActivity shows. The request goes on Global's shared request queue, and the callbacks run
 * when the response arrives. A successful response replaces the list with a new empty one before
 * parsing. So a malformed body, or one whose d.User is not "found", leaves the list empty. Network
 * errors only log, and the previous list stays.
 */
package com.ellevan.saverwhatsapp;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreApps {
    public static void getAppInfo() {

        String tag_json_obj = "json_obj_req";
        // The "moreapps.url" system property overrides the endpoint; otherwise the built-in
        // address is used.
        String url = System.getProperty("moreapps.url", "https://apps.example/api/all/applist/24");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("More apps response", " " + response);

                        // Assigns a new list object, so code still holding the old list does not
                        // see these entries.
                        Global.AdData.arrAdDataExit1 = new ArrayList<Global.AdData>();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject djobj = jobj.getJSONObject("d");
                            // equalsIgnoreCase lets "Found" or "FOUND" also match.
                            if (djobj.getString("User").equalsIgnoreCase("found")) {
                                JSONArray jsonArray = djobj.getJSONArray("result");
                                // A JSON error partway through stops the loop, and earlier entries
                                // stay. If the second item lacks "Icon", only the first is kept.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Global.AdData adData = new Global.AdData();
                                    adData.setApp_name(object.getString("App_Name"));
                                    // The "Link" value is stored as the package name, which
                                    // BackActivity puts into the store URL as the app id.
                                    adData.setPackage_name(object.getString("Link"));
                                    adData.setApp_icon(object.getString("Icon"));
                                    Global.AdData.arrAdDataExit1.add(adData);
                                }
                            }
                            Log.e("More Apps Array::",""+Global.AdData.arrAdDataExit1.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Get More Apps  ", "Error: " + error.getMessage());
                error.getCause();
                error.printStackTrace();
            }
        });
        // Each attempt times out after 20000 ms; the retry count and backoff multiplier are
        // Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag groups this request on the queue under "json_obj_req".
        Global.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }
}
