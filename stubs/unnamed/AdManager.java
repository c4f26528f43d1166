// Stand-in for Google Mobile Ads' interstitial ad (an ad service, not rebuilt): loading succeeds
// at once; show() reports opened, then closed, as if the ad were closed at once.
package unnamed;

import android.content.Context;

public class AdManager {
    private AdManagerListener listener = new AdManagerListener() {
    };
    private boolean loaded;

    public AdManager(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setListener(AdManagerListener listener) {
        this.listener = listener;
    }

    public void load(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
