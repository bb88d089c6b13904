// Stand-in for the Facebook Audience Network SDK (not rebuilt): a() loads, and reports loaded at once;
// b() tells whether one is loaded; c() shows it, which reports it closed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        loaded = true;
        // Called at once with no fetch; the SDK loads over the network first.
        listener.a(this);
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
        listener.c(this);
    }
}
