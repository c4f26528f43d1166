// Stand-in for Facebook Audience Network's NativeAdListener (an ad service, not rebuilt), named
// as the app calls it: d media downloaded, a loaded, b clicked, c impression.
package com.facebook.ads;

public interface NativeAdListener {
    void d(Ad ad);

    void onError(Ad ad, AdError adError);

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}
