// Stand-in for Google Mobile Ads (not rebuilt): native ad options, built by Builder.a().
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            // The options are dropped.
            return this;
        }

        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
