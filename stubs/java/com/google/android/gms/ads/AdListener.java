// Stand-in for Google Mobile Ads (not rebuilt): a() loaded, c() closed; b() and d() are never reported
// by the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
