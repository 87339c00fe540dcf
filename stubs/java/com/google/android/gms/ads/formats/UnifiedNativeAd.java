/*
 * Returns fixed placeholder assets and a 4.0 star rating, unlike the SDK, whose values come from
 * the loaded ad.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

/** Stand-in for the Mobile Ads SDK's UnifiedNativeAd: plain placeholder content, no network. */
public class UnifiedNativeAd {
    private final VideoController videoController = new VideoController();

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "Placeholder ad from the local stand-in";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new Image();
    }

    public String getPrice() {
        return "Free";
    }

    public String getStore() {
        return "Store";
    }

    public Double getStarRating() {
        return 4.0;
    }

    public String getAdvertiser() {
        return "Sample advertiser";
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /** Destroys the ad; the placeholder holds nothing to release. */
    public void destroy() {
    }

    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.parseColor("#43A047"));
        }
    }
}
