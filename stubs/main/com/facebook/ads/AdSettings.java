// Stand-in for Facebook Audience Network's AdSettings (no ad service is reached here).
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
