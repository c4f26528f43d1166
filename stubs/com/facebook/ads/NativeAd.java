// Stand-in for Facebook Audience Network's NativeAd (an ad service, not rebuilt): loadAd() loads
// at once through the listener; the texts are plain, the placement id as the advertiser name.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded(this);
        listener.onMediaDownloaded(this);
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdvertiserName() {
        return placementId;
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
