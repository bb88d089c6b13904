// Stand-in for Google Mobile Ads (not rebuilt): a native ad with a headline (a()), images (b()), body
// (c()), call to action (e()) and no video; icon (d()), advertiser (f()), stars (g()), store (h())
// and price (i()) are null.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image image;

    /**
     * Built directly here; the SDK's ad is abstract and comes from a loader.
     */
    public UnifiedNativeAd(String headline, String body, String callToAction, NativeAd.Image image) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.image = image;
    }

    public String a() {
        return headline;
    }

    public List<NativeAd.Image> b() {
        return Collections.singletonList(image);
    }

    public String c() {
        return body;
    }

    public NativeAd.Image d() {
        return null;
    }

    public String e() {
        return callToAction;
    }

    public String f() {
        return null;
    }

    public Double g() {
        return null;
    }

    public String h() {
        return null;
    }

    public String i() {
        return null;
    }

    public VideoController j() {
        return new VideoController();
    }
}
