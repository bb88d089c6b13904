// Stand-in for Google Mobile Ads (not rebuilt): the stand-in's ads have no video, so b() (has video)
// is false and no callback is reported.
package com.google.android.gms.ads;

public class VideoController {
    public abstract static class VideoLifecycleCallbacks {
        public void d() {
        }
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean b() {
        return false;
    }
}
