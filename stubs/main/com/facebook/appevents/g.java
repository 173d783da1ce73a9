// Stand-in for the Facebook SDK's app-events logger (obfuscated name `g`; the SDK is not served
// here). Nothing is logged.
package com.facebook.appevents;

import android.content.Context;

public final class g {

    private g() {
    }

    /** Activates app-event logging; does nothing here. */
    public static void a(Context context) {
    }
}
