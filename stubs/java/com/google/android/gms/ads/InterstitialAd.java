// Stand-in for Google Mobile Ads (not rebuilt): loadAd loads, and reports loaded at once; a() tells
// whether one is loaded; b() shows it, which reports it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // Called at once without fetching; the SDK loads over the network first.
        listener.a();
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        loaded = false;
        listener.c();
    }
}
