// Stand-in for Facebook Audience Network's NativeAdListener (no ad service is reached here).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
