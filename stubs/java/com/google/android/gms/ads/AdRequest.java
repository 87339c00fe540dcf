package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's AdRequest. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /** Adds a test device; the stand-in's ads are placeholders, so it changes nothing. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
