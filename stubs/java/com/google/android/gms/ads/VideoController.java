package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's VideoController: the placeholder ads hold no video. */
public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    /** Whether the ad holds video content. */
    public boolean a() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        /** The video ended. */
        public void a() {
        }
    }
}
