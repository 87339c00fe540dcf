package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Mobile Ads SDK's ad class the app knows as j: an ad given its unit id with a(). */
public class j extends InterstitialAd {
    public j(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }
}
