/*
 * Stand-in for the com.facebook.ads ad SDK that the category screen names: it never serves an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Loads nothing: every load reports NO_FILL to the listener, and the ad has no content. */
public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // This answers at once inside loadAd, unlike the real SDK, which answers later.
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
