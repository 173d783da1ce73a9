// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served here; no ads are shown).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    /** A fresh rewarded video ad; it fills only when a test asked for it (RewardedVideoAd.fillNextLoad). */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
