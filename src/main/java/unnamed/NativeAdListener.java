/*
 * Callbacks a native ad reports through, each given the AdData it concerns: loading, view
 * readiness, errors, impressions, closing and expansion.
 */
package unnamed;

import android.view.View;

public interface NativeAdListener {
    void onAdLoaded(AdData ad);

    void onAdViewReady(AdData ad, View nativeVideoView);

    void onAdError(AdData ad, com.facebook.ads.AdError error);

    void onAdImpression(AdData ad);

    void onAdClosed(AdData ad);

    void onAdExpanded(AdData ad);
}
