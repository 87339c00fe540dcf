package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper library's entry class, known to the app as d: a(intent) reads a
 * crop screen's result from its intent. Nothing in the app starts a crop screen.
 */
public class d {
    public static ActivityResult a(Intent data) {
        return new ActivityResult(data);
    }

    public static class ActivityResult {
        private final Intent data;

        ActivityResult(Intent data) {
            this.data = data;
        }

        /** The cropped image's Uri. */
        public Uri h() {
            return data == null ? null : data.getData();
        }

        /** The error the crop ended with. */
        public Exception c() {
            return data == null ? null : (Exception) data.getSerializableExtra("error");
        }
    }
}
