package com.dornelin.photomontage.listener;

/** Told which action to run once the ad step for it is over. */
public interface ItemActionListener {
    /**
     * Called once per showInterstitial, whether the ad closed or failed to load.
     */
    void onItemAction(int position, String type, String actionCode);
}
