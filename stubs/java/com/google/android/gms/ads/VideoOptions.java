// Stand-in for Google Mobile Ads (not rebuilt): video options, built by Builder.a().
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions a() {
            return new VideoOptions();
        }
    }
}
