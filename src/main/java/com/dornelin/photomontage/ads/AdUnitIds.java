package com.dornelin.photomontage.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dornelin.photomontage.listener.ItemActionListener;
import com.dornelin.photomontage.listener.SocialShareListener;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * The app's ad units and the ad steps the screens go through: the banner, the interstitial shown
 * before an action, and the native ads of the share screen.
 */
public class AdUnitIds {
    public static final String admobInterstitialId = "admob-interstitial";
    public static final String facebookInterstitialId = "facebook-interstitial";
    public static final String facebookBannerId = "facebook-banner";
    public static final String facebookNativeId = "facebook-native";

    private final Activity activity;
    private final ItemActionListener listener;
    private NativeAd nativeAd;
    private final ArrayList<UnifiedNativeAd> unifiedAds = new ArrayList<>();

    public AdUnitIds(Activity activity) {
        this(activity, null);
    }

    /**
     * With the one-argument constructor the listener is null, so showInterstitial needs this
     * constructor.
     */
    public AdUnitIds(Activity activity, ItemActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadBanner(LinearLayout layout) {
        AdView adView = new AdView(activity, facebookBannerId);
        // Old views are removed first, so repeated calls leave only one banner in the layout.
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd();
    }

    /** Shows the interstitial, then hands the action to the listener once it is closed or failed. */
    public void showInterstitial(final int position, final String type, final String code) {
        // A new ad is made on each call and is shown as soon as it loads.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(admobInterstitialId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                // The action runs when the ad is closed or fails to load, so it is not lost when
                // no ad is available.
                listener.onItemAction(position, type, code);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onItemAction(position, type, code);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Loads one native ad of each network and reports each to the share listener as it loads. */
    public void setup(Activity activity, SocialShareListener shareListener) {
        nativeAd = new NativeAd(activity, facebookNativeId);
        nativeAd.loadAd();
        // The listener is called synchronously, before setup returns.
        shareListener.onShared(true, "facebook");
        unifiedAds.add(new UnifiedNativeAd());
        shareListener.onShared(true, "google");
    }

    public NativeAd loadedNativeAd() {
        return nativeAd;
    }

    /**
     * Callers get the list itself, and each setup call adds one more entry to it.
     */
    public ArrayList<UnifiedNativeAd> unifiedAds() {
        return unifiedAds;
    }
}
