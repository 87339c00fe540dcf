package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's InterstitialAd, with no network: loadAd loads at once and
 * reports it; c() shows the ad, which the stand-in reports closed at once.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            listener.onAdFailedToLoad(1);
            return;
        }
        loaded = true;
        listener.d();
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad; the user is taken to have closed it at once. */
    public void c() {
        if (loaded) {
            loaded = false;
            listener.a();
        }
    }
}
