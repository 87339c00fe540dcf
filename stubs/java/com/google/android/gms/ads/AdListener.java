package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's AdListener, with the callbacks the app overrides. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
