// Stand-in for the Facebook SDK's entry class (obfuscated name `k`; the SDK is not served here).
package com.facebook;

import android.content.Context;

public final class k {

    private static Context applicationContext;

    private k() {
    }

    /** SDK start: keeps the application context. */
    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The application context kept by a(Context). */
    public static Context f() {
        return applicationContext;
    }
}
