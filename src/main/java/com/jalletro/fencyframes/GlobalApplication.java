/*
 * Application subclass that runs once per process. It installs MultiDex in attachBaseContext,
 * before onCreate. In onCreate it stores static references to itself and its application context,
 * then creates the frame database tables.
 */
package com.jalletro.fencyframes;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.jalletro.fencyframes.data.FrameDatabaseAdapter;

public class GlobalApplication extends Application {

    FrameDatabaseAdapter databaseAdapter;
    private static GlobalApplication instance;
    private static Context appContext;

    @Override
    protected void attachBaseContext(Context context)
    {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure here, table creation included, is only printed, so the app keeps starting.
        try {

            appContext = getApplicationContext();
            instance = this;
            databaseAdapter=new FrameDatabaseAdapter(getApplicationContext());
            databaseAdapter.createTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
