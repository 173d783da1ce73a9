/*
 * Downloads the Categories, StickerCategories and ABCCategories arrays from the server and writes
 * them into local SQLite tables. onCreate builds the request queue and calls fetchCategories, and
 * each bind calls it again. A successful response keeps the three JSON arrays in fields and starts
 * a CategoryInsertTask for Categories. When each task finishes on the main thread, it starts the
 * task for the next type, and after ABCCategories the service stops itself. Each task writes its
 * type's rows inside a single transaction on a background thread.
 */
package com.jalletro.fencyframes.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.util.DataHelper;
import com.jalletro.fencyframes.util.ServerUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {


    private RequestQueue requestQueue;
    DataHelper dbHelper;
    /**
     * These are written in onResponse and read by startNext when each task finishes.
     */
    JSONArray categories, stickerCategories , abcCategories;
    JSONObject response;
    /**
     * Each task opens this handle at the start of its work and closes it in its finally block,
     * before onPostExecute starts the next task in the chain.
     */
    SQLiteDatabase database;
    JsonObjectRequest request;
    FrameDatabaseAdapter categoryStore;

    /**
     * Returning null gives binding clients no interface, but the bind still starts another fetch.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service" , "Bind");
        fetchCategories();
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service" , "Created");
        dbHelper = new DataHelper(DownloadService.this);
        categoryStore = new FrameDatabaseAdapter(DownloadService.this);
        // The queue must exist before fetchCategories adds its request, so it is created just
        // before that call.
        requestQueue = Volley.newRequestQueue(DownloadService.this);
        fetchCategories();
    }

    @Override
    public void onDestroy() {
        Log.e("Service" , "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    private void fetchCategories() {
        // The URL is the server base plus getdir.php and its query string; the null argument below
        // means the GET carries no request body.
        Uri.Builder builder = Uri.parse(ServerUrls.baseUrl + "getdir.php?oauth_tocken=YOUR_OAUTH_TOKEN").buildUpon();
        String url = builder.build().toString();

        request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The arrays are kept in fields so the chained tasks can read
                            // stickerCategories and abcCategories later. If any of the three keys
                            // is missing, this throws before a task starts, nothing is written and
                            // the service stops.
                            DownloadService.this.response = response;
                            categories = DownloadService.this.response.getJSONArray("Categories");
                            stickerCategories = DownloadService.this.response.getJSONArray("StickerCategories");
                            abcCategories = DownloadService.this.response.getJSONArray("ABCCategories");

                            // Only the first type is started here. StickerCategories and
                            // ABCCategories follow through startNext, each after the earlier task
                            // has finished.
                            new CategoryInsertTask(categories, "Categories").execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSelf();
                        }
                    }
                },
                new Response.ErrorListener() {

                    // A request error only stops the service.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NetworkError) {

                        } else if (error instanceof ServerError) {

                        } else if (error instanceof AuthFailureError) {

                        } else if (error instanceof ParseError) {

                        } else if (error instanceof NoConnectionError) {

                        } else if (error instanceof TimeoutError) {

                        }
                        stopSelf();

                    }
                });

        // On each retry Volley adds timeout × multiplier to the timeout. With 30000 ms, one retry
        // and 1.0, the first attempt waits 30 s and the retry waits 60 s, so about 90 s can pass
        // before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        // The tag lets the queue cancel this request by tag through cancelAll.
        request.setTag("MY_TAG");
        requestQueue.add(request);
    }

    /**
     * doInBackground runs insertCategories off the main thread, and onPostExecute then runs
     * startNext on the main thread. So the next type's task is created only after this one's
     * database work is done and the handle is closed.
     */
    public class CategoryInsertTask extends AsyncTask {

        JSONArray categoryArray;
        /**
         * This field is reused for each category's item array in turn.
         */
        JSONArray items;
        String categoryType;


        public CategoryInsertTask(JSONArray categories, String categoryType) {
            this.categoryArray = categories;
            this.categoryType = categoryType;
        }

        /**
         * Rows are replaced per category, not merged. If the stored row count for a category
         * differs from the length of its incoming item array, all its stored rows are deleted and
         * every item is inserted again. If the counts match, nothing is written even when the
         * items differ. Example: 10 stored rows and 12 incoming items give a delete followed by 12
         * inserts; 12 stored and 12 incoming give no change.
         */
        protected String insertCategories(Object... params) {

            try {
                // This handle is passed to the count and delete helpers below, so they are given
                // the same connection that holds the transaction.
                database = DownloadService.this.openOrCreateDatabase(FrameDatabaseAdapter.databaseName, Context.MODE_PRIVATE, null);

                // categoryType selects three things: the table, the key of each category's item
                // array ("Theme", "Sticker" or "ABC"), and the key of the category name, which is
                // the same as the type string. Matching ignores case.
                if (categoryType.equalsIgnoreCase("Categories")) {
                    // The column order differs from the other two tables: here the third value is
                    // DownloadFlag and the fourth is LockFlag.
                    SQLiteStatement themesInsert = database.compileStatement("INSERT INTO PhotoFrameMaster" +
                            "(CategoryName, DirName,DownloadFlag,LockFlag) VALUES (?,?,?,?);");
                    database.beginTransaction();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        // A category that throws, such as one missing its item array or its name,
                        // is skipped and the loop moves on to the next. The transaction still
                        // commits.
                        try {
                            JSONObject category = categoryArray.getJSONObject(i);
                            themesInsert.clearBindings();
                            items = category.getJSONArray("Theme");

                            int categoryCount = categoryStore.countCategoryRows("PhotoFrameMaster", category.getString("Categories").toString(), database);
                            if (categoryCount != items.length()) {
                                categoryStore.deleteFromCategoryTable("PhotoFrameMaster", category.getString("Categories").toString(), database);
                                themesInsert.clearBindings();

                                // For a category with 8 themes, indices 0 to 5 get LockFlag "0"
                                // and indices 6 and 7 get "1". Every row gets DownloadFlag
                                // "false".
                                for (int j = 0; j < items.length(); j++) {
                                    JSONObject theme = items.getJSONObject(j);

                                    // Themes after the sixth are stored as locked.
                                    if(j>5){
                                        themesInsert.bindString(1, category.getString("Categories").toString());
                                        themesInsert.bindString(2, theme.getString("DirName").toString());
                                        themesInsert.bindString(3, "false");
                                        themesInsert.bindString(4, "1");
                                    }else {
                                        Log.e("J" , j+"");
                                        themesInsert.bindString(1, category.getString("Categories").toString());
                                        themesInsert.bindString(2, theme.getString("DirName").toString());
                                        themesInsert.bindString(3, "false");
                                        themesInsert.bindString(4, "0");
                                    }


                                    // The one compiled statement is reused for every row. All four
                                    // values are bound again before each execute, so no value
                                    // carries over from the previous row.
                                    themesInsert.execute();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    themesInsert.close();

                    // Logs the last category, or null for an empty array.
                    Log.e("PhotoFrames " , " :: "+categoryArray.optJSONObject(categoryArray.length()-1));


                } else if (categoryType.equalsIgnoreCase("StickerCategories")) {
                    // Here, as for ABCCategories, the third value is LockFlag, bound as "1" for
                    // every item, and DownloadFlag is "false".
                    SQLiteStatement themesInsert = database.compileStatement("INSERT INTO StickerCategories" +
                            "(CategoryName, DirName,LockFlag,DownloadFlag) VALUES (?,?,?,?);");
                    database.beginTransaction();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        try {
                            JSONObject category = categoryArray.getJSONObject(i);
                            items = category.getJSONArray("Sticker");

                            int categoryCount = categoryStore.countCategoryRows("StickerCategories", category.getString("StickerCategories").toString(), database);
                            if (categoryCount != items.length()) {
                                categoryStore.deleteFromCategoryTable("StickerCategories", category.getString("StickerCategories").toString(), database);
                                themesInsert.clearBindings();

                                for (int j = 0; j < items.length(); j++) {
                                    JSONObject theme = items.getJSONObject(j);
                                    themesInsert.bindString(1, category.getString("StickerCategories").toString());
                                    themesInsert.bindString(2, theme.getString("DirName").toString());
                                    themesInsert.bindString(3, "1");
                                    themesInsert.bindString(4, "false");

                                    themesInsert.execute();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    themesInsert.close();
                    Log.e("StickerCategories " , " :: "+categoryArray.optJSONObject(categoryArray.length()-1));

                } else if (categoryType.equalsIgnoreCase("ABCCategories")) {
                    SQLiteStatement themesInsert = database.compileStatement("INSERT INTO ABCCategories" +
                            "(CategoryName, DirName,LockFlag,DownloadFlag) VALUES (?,?,?,?);");
                    database.beginTransaction();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        try {
                            JSONObject category = categoryArray.getJSONObject(i);
                            items = category.getJSONArray("ABC");

                            int categoryCount = categoryStore.countCategoryRows("ABCCategories", category.getString("ABCCategories").toString(), database);
                            if (categoryCount != items.length()) {
                                categoryStore.deleteFromCategoryTable("ABCCategories", category.getString("ABCCategories").toString(), database);
                                themesInsert.clearBindings();

                                for (int j = 0; j < items.length(); j++) {
                                    JSONObject theme = items.getJSONObject(j);
                                    themesInsert.bindString(1, category.getString("ABCCategories").toString());
                                    themesInsert.bindString(2, theme.getString("DirName").toString());
                                    themesInsert.bindString(3, "1");
                                    themesInsert.bindString(4, "false");

                                    themesInsert.execute();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    themesInsert.close();

                    Log.e("ABCCategories " , " :: "+categoryArray.optJSONObject(categoryArray.length()-1));
                }

                // One transaction covers every category of this type. It is committed only if the
                // loop completes; else the finally below rolls it back.
                database.setTransactionSuccessful();
                database.endTransaction();

            } catch (Exception e) {
                e.printStackTrace();

                System.gc();
            }finally {
                Log.e("Insert " , "Success");

                // If an exception escaped before setTransactionSuccessful, the transaction is
                // still open here, and ending it rolls it back. On the normal path it was already
                // ended, so inTransaction is false and this step is skipped. The database is
                // closed in both cases.
                if (database.inTransaction()) database.endTransaction();
                database.close();
            }
            // The result is always null, and the cast to String in onPostExecute passes for null.
            return null;
        }

        // Chains the inserts: Categories, then StickerCategories, then ABCCategories.
        protected void startNext(String results) {
            super.onPostExecute(results);

            // insertCategories catches its own errors, so the next type starts whether or not this
            // type's writes committed. Any other type string ends the chain and stops the service.
            if (categoryType.equalsIgnoreCase("Categories")) {
                new CategoryInsertTask(stickerCategories, "StickerCategories").execute();
            } else if (categoryType.equalsIgnoreCase("StickerCategories")) {
                new CategoryInsertTask(abcCategories, "ABCCategories").execute();
            } else {
                DownloadService.this.stopSelf();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return insertCategories(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            startNext((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
