package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's VideoController: the placeholder ads hold no video. */
public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    /** With no video, no callback is ever due, so the callbacks are not kept. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
