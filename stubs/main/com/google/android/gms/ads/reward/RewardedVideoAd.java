// Stand-in for Google Mobile Ads' RewardedVideoAd (play-services-ads is not served here). A load
// answers "no ad" unless a test called fillNextLoad() first; then the ad loads and show() plays
// through to the reward.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /** Set by fillNextLoad(); the next loadAd takes it and clears it. */
    private static boolean fillNext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** Test switch: the next loadAd (of any instance) fills, and its show() rewards. */
    public static void fillNextLoad() {
        fillNext = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper: onRewardedVideoAdLoaded when filled, else FailedToLoad. */
    public void loadAd(String adUnitId, AdRequest request) {
        final boolean fill = fillNext;
        fillNext = false;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Plays a loaded ad to the end: opened, started, completed, rewarded, closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
