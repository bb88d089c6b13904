// Stand-in for Google Mobile Ads (not rebuilt): loadAd hands one plain test ad (headline, body, call
// to action, one image, no video) to the native ad listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Ignores the request and answers at once with a fixed ad, where the SDK fetches over the
        // network first.
        listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test ad", "A plain test ad.", "Open",
                new NativeAd.Image(new ColorDrawable(0xFFFFB300))));
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            // The listener is dropped.
            return this;
        }

        public AdLoader a() {
            return new AdLoader(listener);
        }
    }
}
