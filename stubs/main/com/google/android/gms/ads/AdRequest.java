// Stand-in for Google Mobile Ads' AdRequest and its Builder (play-services-ads is not served here).
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code every load of the ad stand-ins reports: the server had no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
