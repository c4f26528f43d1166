// Stand-in for Facebook Audience Network's NativeAd (an ad service, not rebuilt): h() loads at
// once through the listener; the texts are plain, the placement id as the title.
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

    /** Loads the ad. */
    public void h() {
        listener.a(this);
        listener.d(this);
    }

    /** Whether the ad has a call to action. */
    public boolean j() {
        return true;
    }

    /** Title. */
    public String l() {
        return placementId;
    }

    /** Social context. */
    public String m() {
        return "";
    }

    /** Call-to-action text. */
    public String n() {
        return "Open";
    }

    /** Body. */
    public String o() {
        return "";
    }

    /** Sponsored label. */
    public String p() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
