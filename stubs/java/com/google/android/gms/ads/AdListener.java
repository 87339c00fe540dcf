package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's AdListener, under the short names the app overrides. */
public abstract class AdListener {
    /** The ad was closed. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was loaded. */
    public void d() {
    }
}
