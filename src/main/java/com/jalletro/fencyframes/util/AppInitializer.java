package com.jalletro.fencyframes.util;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial ad shared by the screens. The constructor keeps the activity that
 * initialize() later builds the ad with.
 */
public class AppInitializer {

    private static Activity activity;
    private static InterstitialAd interstitialAd;

    public AppInitializer(Activity activity) {
        AppInitializer.activity = activity;
    }

    /** Starts loading a new interstitial for the last activity given to the constructor. */
    public static void initialize() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AppUtils.interstitialAdId);
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AppUtils.testDeviceId).build());
    }

    /** Shows the interstitial if one has loaded; otherwise does nothing. */
    public static void show() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
