/*
 * Opens the app's private Setting.db by name on each call and closes it before returning.
 * ensureTable creates CommonAllAppsMaster if it is missing, and loadAppSummaries reads it back
 * with one row per Id. The connection and the Context are static, so every instance shares them,
 * and the Context is the one passed to the latest constructor.
 */
package com.jalletro.fencyframes.exit.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

public class SettingDatabase {
    public String tag = "SettingDatabaseAdapter";
    static SQLiteDatabase db;
    private static Context context = null;
    public static String databaseName = "Setting.db";


    public SettingDatabase(Context argContext) {
        // This overwrites the static context for every instance, not just this one.
        context = argContext;
    }

    public void ensureTable() {
        try {
            db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);

            Log.e(tag, "Step 1");

            db.execSQL("CREATE TABLE IF NOT EXISTS CommonAllAppsMaster(Id INTEGER,AppName Text,PackageName Text,PromoBanner Text,Logo Text, Icon Text);");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    public Collection<? extends AppSummary> loadAppSummaries() {
        ArrayList<AppSummary> summaries = new ArrayList<>();
        try {
            db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);

            // SELECT * returns the columns in table order (Id, AppName, PackageName, PromoBanner,
            // Logo, Icon), and these become the six constructor arguments. An Id inserted twice
            // yields a single row.
            Cursor cursor = db.rawQuery("SELECT * FROM CommonAllAppsMaster group by Id", null);
            while (cursor.moveToNext()) {
                summaries.add(new AppSummary(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5)));
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
        // On any failure the rows read so far are returned, so the result is never null.
        return summaries;
    }
}
