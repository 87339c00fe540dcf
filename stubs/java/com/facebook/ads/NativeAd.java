package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Stand-in for the Audience Network SDK's NativeAd: holds plain placeholder text, no network. */
public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    /** The placeholder content is there from the start, so loading has nothing to fetch. */
    public void loadAd() {
    }

    public String getAdvertiserName() {
        return "Sample advertiser";
    }

    public String getAdBodyText() {
        return "Placeholder ad";
    }

    public String getAdSocialContext() {
        return "Local stand-in";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Does nothing here; the real SDK registers clicks.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }
}
