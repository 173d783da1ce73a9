// Stand-in for the Facebook SDK's AppEventsLogger (its app-events service is not reached here).
// Nothing is logged.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** Activates app-event logging; does nothing here. */
    public static void activateApp(Context context) {
    }
}
