package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper library's CropImage: getActivityResult(intent) reads a
 * crop screen's result from its intent. Nothing in the app starts a crop screen.
 */
public class CropImage {
    public static ActivityResult getActivityResult(Intent data) {
        // Never null, unlike the library for null data.
        return new ActivityResult(data);
    }

    public static class ActivityResult {
        private final Intent data;

        ActivityResult(Intent data) {
            this.data = data;
        }

        public Uri getUri() {
            return data == null ? null : data.getData();
        }

        public Exception getError() {
            return data == null ? null : (Exception) data.getSerializableExtra("error");
        }
    }
}
