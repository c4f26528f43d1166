// Stand-in for Google Mobile Ads' interstitial listener (an ad service, not rebuilt); each
// callback may be left out.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
