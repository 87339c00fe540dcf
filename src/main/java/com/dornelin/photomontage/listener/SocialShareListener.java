package com.dornelin.photomontage.listener;

/** Told when a native ad of the named network ("facebook" or "google") has loaded. */
public interface SocialShareListener {
    /**
     * AdUnitIds.setup always passes true, with "facebook" or "google".
     */
    void onShared(boolean isSuccess, String typeApp);
}
