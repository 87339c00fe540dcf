/*
 * Test helpers that draw a laid-out activity into a bitmap, save it as a PNG and count its sampled
 * colours; render has to run after layout, and its bitmap feeds the other two helpers.
 */
package com.dornelin.photomontage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Renders an activity's decor view into a Bitmap through a Canvas and writes it as PNG. */
final class Screenshots {
    private Screenshots() {}

    static Bitmap render(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        // A zero size means layout has not run, and createBitmap would reject it.
        if (w == 0 || h == 0) {
            throw new AssertionError("decor view not laid out: " + w + "x" + h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File writePng(Bitmap bitmap, String name) throws IOException {
        // The path is relative to the working directory; a failed mkdirs surfaces when the stream
        // opens.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap.compress returned false");
            }
        }
        return f;
    }

    static int distinctColors(Bitmap b) {
        Set<Integer> colors = new HashSet<>();
        // Reads every second pixel in each direction; a 4x4 bitmap samples (0,0), (2,0), (0,2) and
        // (2,2). Colours differing only in alpha count separately.
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                colors.add(b.getPixel(x, y));
            }
        }
        return colors.size();
    }
}
