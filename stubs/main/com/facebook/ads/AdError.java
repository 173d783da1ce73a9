// Stand-in for Facebook Audience Network's AdError (no ad service is reached here).
package com.facebook.ads;

public class AdError {

    /** The error every load of the stand-in ends with: the server had no ad. */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
