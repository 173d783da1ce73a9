// Stand-in for Facebook Audience Network's AdSettings (the SDK is not served here).
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
