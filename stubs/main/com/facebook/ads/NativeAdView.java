// Stand-in for Facebook Audience Network's NativeAdView template renderer (no ad service is reached
// here). No ad ever loads, so render only has to return a view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    private NativeAdView() {
    }

    /** An empty view standing for the rendered template. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
