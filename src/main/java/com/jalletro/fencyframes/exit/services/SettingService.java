/*
 * Downloads an app catalog once per service start and spreads it into the local SQLite table and
 * the static lists in AppRegistry. onCreate makes sure the table exists and posts a JSON request.
 * A successful response keeps its three arrays in fields and starts an AppLoader on the first one.
 * Each loader saves its array on a background thread, then, on the main thread, starts the loader
 * for the next array, so AllApp, WithBanner and WithoutBanner are handled strictly in turn. After
 * the last array the lists are reordered, the table is read back into summaryList and the service
 * stops itself; a request or response-parsing failure also stops it.
 */
package com.jalletro.fencyframes.exit.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jalletro.fencyframes.util.ServerUrls;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingService extends Service {
    /**
     * Each AppLoader opens this field in saveApps and closes it in the same call. Loaders in one
     * chain run one after another, so only one of them uses it at a time.
     */
    SQLiteDatabase db;
    public static String strBlankText = "";
    public static String strBlankLabel = "";

    SettingDatabase settingDatabase;
    String requestBody;
    public String strApiVersion = "1";
    private RequestQueue queue;

    /**
     * onResponse fills these before the first loader starts. startNextLoad reads the last two to
     * start the following steps.
     */
    JSONArray allAppArray, bannerAppArray, noBannerAppArray;
    JsonObjectRequest jsonObjectRequest;

    /**
     * Returning null means the service cannot be bound. It runs only when started, and all its
     * work begins in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        // The queue must exist before fetchAppData adds the request to it.
        queue = Volley.newRequestQueue(this);

        settingDatabase = new SettingDatabase(this);
        // The table must exist before any loader inserts into it or loadAppSummaries reads it.
        // ensureTable opens and closes its own connection.
        settingDatabase.ensureTable();

        fetchAppData();

    }

    private void fetchAppData() {
        try {

            JSONObject jsonBody = new JSONObject();

            // If building the body fails, requestBody stays null and getBody() then returns null.
            jsonBody.put("devid", AppRegistry.devId);
            jsonBody.put("packname", "com.prophotoframes.photoframescollections");
            requestBody = jsonBody.toString();

        } catch (Exception ex) {

        }

        // Parsing the URL and rebuilding it with no added parameters gives back the same URL
        // string.
        String url = ServerUrls.catalogUrl;
        Uri baseUri = Uri.parse(url);
        url = baseUri.buildUpon().toString();

        // The body argument is null; the real body comes from the getBody override below.
        // onResponse runs only if the reply parses as a JSON object.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If any of these keys is missing, no loader starts and the service
                    // stops.
                    JSONObject payload = response.getJSONObject("payload");
                    allAppArray = payload.getJSONArray("AllApp");
                    bannerAppArray = payload.getJSONArray("WithBanner");
                    noBannerAppArray = payload.getJSONArray("WithoutBanner");

                    // Only the first list starts here. Each later list is started from
                    // startNextLoad, so their writes never overlap.
                    new AppLoader(allAppArray, "AllApp").execute();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    stopSelf();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Only a ServerError that carries a response has its body decoded; the parsed
                // object is not used afterwards.
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject obj = new JSONObject(res);
                        Log.e("", "");
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }

                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                // Any request failure ends the service without loading anything.
                stopSelf();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // When requestBody is null, the request goes out with no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // The first attempt waits 30 s and there is one retry. With a backoff multiplier of 1.0,
        // Volley adds 30000 × 1.0 to the timeout, so the retry waits 60 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        // The tag lets every request carrying it be cancelled together through the queue.
        jsonObjectRequest.setTag("MY_TAG");
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();

        stopSelf();
    }

    /**
     * Each instance handles one named array; an AsyncTask can run only once, so every step creates
     * a new loader. listName picks both the branch taken in saveApps and the next step in
     * startNextLoad.
     */
    public class AppLoader extends AsyncTask {

        JSONArray apps;
        String listName;

        public AppLoader(JSONArray apps, String listName) {
            this.apps = apps;
            this.listName = listName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String strServerResponse = saveApps(objects);
            return strServerResponse;
        }

        @Override
        protected void onPostExecute(Object o) {
            // saveApps always returns null, so startNextLoad receives null and the chain moves on
            // even when saving failed.
            startNextLoad((String) o);
        }

        protected String saveApps(Object[] objects) {
            try {
                // The same database name as SettingDatabase, so the inserts land in the table that
                // ensureTable created.
                db = openOrCreateDatabase(SettingDatabase.databaseName, MODE_PRIVATE, null);
                // Rows from both AllApp and WithBanner go into CommonAllAppsMaster, so an app in
                // both lists is inserted twice; the GROUP BY Id in loadAppSummaries collapses them
                // to one row.
                if (listName.equalsIgnoreCase("AllApp")) {
                    try {

                        SQLiteStatement insert = null;
                        // Compiled once and re-bound for each item; every bindString replaces the
                        // previous item's value before execute.
                        insert = db.compileStatement("INSERT INTO CommonAllAppsMaster(Id, AppName,PackageName,PromoBanner, Logo, Icon) VALUES (?,?,?,?,?,?);");

                        // The inserts stay inside this transaction until saveApps commits it after
                        // the branches.
                        db.beginTransaction();

                        for (int i = 0; i < apps.length(); i++) {
                            JSONObject obj = apps.getJSONObject(i);

                            // getString throws when a key is missing, which ends the loop at that
                            // item. Earlier items stay inserted and listed.
                            insert.bindString(1, obj.getString("Id").toString());
                            insert.bindString(2, obj.getString("AppName").toString());
                            insert.bindString(3, obj.getString("PackageName").toString());
                            insert.bindString(4, obj.getString("PromoBanner").toString());
                            insert.bindString(5, obj.getString("Logo").toString());
                            insert.bindString(6, obj.getString("Icon").toString());
                            insert.execute();

                            // The list entry also takes ShortDiscription, Views and Downloads,
                            // which the table does not store, so allAppList holds more fields than
                            // the table.
                            AppInfo app = new AppInfo(obj.getString("Id"), obj.getString("AppName"), obj.getString("PackageName"),
                                    obj.getString("ShortDiscription"), obj.getString("Logo"), obj.getString("Icon"),
                                    obj.getString("PromoBanner"), obj.getString("Views"), obj.getString("Downloads"));

                            AppRegistry.allAppList.add(app);
                        }

                        // Logs the last Id. On an empty array this lookup throws, and the catch
                        // below logs that instead.
                        Log.e("AllApp ", " :: " + apps.getJSONObject(apps.length() - 1).getString("Id"));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (listName.equalsIgnoreCase("WithBanner")) {
                    try {

                        SQLiteStatement insert = null;
                        insert = db.compileStatement("INSERT INTO CommonAllAppsMaster(Id, AppName,PackageName,PromoBanner, Logo, Icon) VALUES (?,?,?,?,?,?);");

                        db.beginTransaction();

                        for (int i = 0; i < apps.length(); i++) {
                            JSONObject obj = apps.getJSONObject(i);

                            insert.bindString(1, obj.getString("Id").toString());
                            insert.bindString(2, obj.getString("AppName").toString());
                            insert.bindString(3, obj.getString("PackageName").toString());
                            insert.bindString(4, obj.getString("PromoBanner").toString());
                            insert.bindString(5, obj.getString("Logo").toString());
                            insert.bindString(6, obj.getString("Icon").toString());
                            insert.execute();

                            AppRegistry.bannerAppList.add(new BannerApp(obj.getString("Id"), obj.getString("AcName"),
                                    obj.getString("AppName"), obj.getString("PackageName"), obj.getString("ShortDiscription"),
                                    obj.getString("Logo"), obj.getString("Icon"), obj.getString("PromoBanner"),
                                    obj.getString("Views"), obj.getString("Downloads")));
                        }
                        Log.e("WithBanner ", " :: " + apps.getJSONObject(apps.length() - 1).getString("Id"));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (listName.equals("WithoutBanner")) {
                    for (int i = 0; i < apps.length(); i++) {
                        try {
                            JSONObject obj = apps.getJSONObject(i);

                            AppRegistry.noBannerAppList.add(new NoBannerApp(obj.getString("Id"), obj.getString("AcName"),
                                    obj.getString("AppName"), obj.getString("PackageName"), obj.getString("ShortDiscription"),
                                    obj.getString("Logo"), obj.getString("Icon"), obj.getString("Views"),
                                    obj.getString("Downloads")));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // This lookup sits outside the per-item try, so an empty array sends control
                    // to the outer catch.
                    Log.e("WithoutBanner ", " :: " + apps.getJSONObject(apps.length() - 1).getString("Id"));
                }
                // Commits the transaction that the AllApp or WithBanner branch began.
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                // The connection is closed in every case, so the next loader opens a fresh one.
                db.close();
            }
            return null;
        }

        // Lists are loaded in turn: AllApp, then WithBanner, then WithoutBanner; the service stops after the last one.
        protected void startNextLoad(String result) {
            super.onPostExecute(result);

            // loader stays null after the last list or for an unknown name, and a null loader
            // stops the service.
            AppLoader loader = null;
            if (listName.equalsIgnoreCase("AllApp")) {
                loader = new AppLoader(bannerAppArray, "WithBanner");
            } else if (listName.equalsIgnoreCase("WithBanner")) {
                loader = new AppLoader(noBannerAppArray, "WithoutBanner");
            } else if (listName.equalsIgnoreCase("WithoutBanner")) {
                Log.e("All App", "" + AppRegistry.allAppList.size());
                Log.e("Without Banner", "" + AppRegistry.noBannerAppList.size());
                Log.e("With Banner", "" + AppRegistry.bannerAppList.size());

                // Reverses the order in which the lists were filled, so items from the end of the
                // response come first; only this list, noBannerAppList and summaryList are
                // reversed.
                Collections.reverse(AppRegistry.allAppList);

                Collections.reverse(AppRegistry.noBannerAppList);

                // addAll appends to whatever summaryList already holds, using one row per Id read
                // back from the table.
                AppRegistry.summaryList.addAll(settingDatabase.loadAppSummaries());
                Collections.reverse(AppRegistry.summaryList);

            }

            if (loader != null) {
                // Started from onPostExecute, which runs on the main thread, as AsyncTask.execute
                // requires.
                loader.execute();
            } else {
                stopSelf();
            }
        }
    }
}
