// Stand-in for the Facebook SDK's FacebookSdk (its app-events service is not reached here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    /** SDK start: keeps the application context. */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The application context kept by sdkInitialize. */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
