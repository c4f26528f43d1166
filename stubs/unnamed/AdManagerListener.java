// Stand-in for Google Mobile Ads' interstitial listener (an ad service, not rebuilt); each
// callback may be left out.
package unnamed;

public abstract class AdManagerListener {
    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailed() {
    }

    public void onAdClosed() {
    }
}
