package com.dornelin.photomontage.image;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Hands images from one screen to the next: each screen sets what it made and the next one reads
 * it.
 */
public class ImageHolder {
    /** The photo picked on the dashboard, read by the free-hand crop screen. */
    public static Bitmap bitmap;
    /** The cut-out from the crop screen, shown by suit selection and erased by the eraser. */
    public static Bitmap croppedBitmap;
    /** The erased cut-out, coloured by the colour screen. */
    public static Bitmap currentBitmap;
    /** The suit chosen on the suit screen. */
    public static Bitmap suitBitmap;
    /** The montage flattened by the suit screen. */
    public static Bitmap savedBitmap;
    /** The montage flattened by the colour screen. */
    public static Bitmap resultBitmap;
    /** The saved image the share screen shows. */
    public static File imageFile;
}
