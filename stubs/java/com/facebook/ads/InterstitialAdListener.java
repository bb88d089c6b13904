// Stand-in for the Facebook Audience Network SDK (not rebuilt): a(ad) loaded, c(ad) closed; b, d and e
// are never reported by the stand-in.
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);

    void onError(Ad ad, AdError adError);
}
