package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's AdRequest, under the short names the app calls. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /** Adds a test device; the stand-in's ads are placeholders, so it changes nothing. */
        public Builder b(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
