// Stand-in for Facebook Audience Network's NativeAdListener (the SDK is not served here). The
// one-letter methods keep the names the callers implement; the stand-in never calls them.
package com.facebook.ads;

public interface NativeAdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);

    void f(Ad ad);
}
