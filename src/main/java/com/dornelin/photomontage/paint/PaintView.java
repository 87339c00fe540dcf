package com.dornelin.photomontage.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.dornelin.photomontage.activity.EraserActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The eraser's canvas. Following EraserActivity's mode flags, a touch moves and zooms the photo
 * (mode 1), erases along the finger's path at the offset distance above it (mode 2), or clears the
 * touched colour region within the threshold (mode 3). Each erase step can be undone and redone.
 */
public class PaintView extends View {
    private Bitmap bitmap;
    /**
     * Undo holds copies taken before each step. Redo holds the bitmaps that undo replaced.
     */
    private final ArrayList<Bitmap> undoSteps = new ArrayList<>();
    private final ArrayList<Bitmap> redoSteps = new ArrayList<>();
    /** The stroke being drawn, in the photo's pixels; it is applied when the finger lifts. */
    private final Path erasePath = new Path();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Maps the photo's pixels to the view's: what move and zoom change. */
    private final Matrix matrix = new Matrix();
    /**
     * Defaults: brush 30 px and offset 150 px on screen, and a threshold of 20 out of 255 per
     * colour channel.
     */
    private int brushSize = 30, offsetDistance = 150, threshold = 20;
    private boolean showBrush;
    private float brushX, brushY, lastX, lastY, lastSpan;

    public PaintView(Context context, Bitmap bitmap) {
        super(context);
        // The copy is mutable for Canvas, and erasing never changes the bitmap passed in.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // CLEAR makes stroked pixels fully transparent instead of painting over them.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3f);
        brushPaint.setColor(Color.RED);
    }

    /** 1 move/zoom, 2 erase, 3 auto-erase. */
    public int getMode() {
        // eraseMode wins over autoEraseFlag, and with both false the mode is move/zoom.
        return EraserActivity.eraseMode ? 2 : EraserActivity.autoEraseFlag ? 3 : 1;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setOffsetDistanceSize(int offsetDistance) {
        this.offsetDistance = offsetDistance;
    }

    public void setThresholdSize(int threshold) {
        this.threshold = threshold;
    }

    /** Shows or hides the brush circle that marks where the finger erases. */
    public void setShowBrush(boolean showBrush) {
        this.showBrush = showBrush;
    }

    /** Puts the brush circle in the middle of the view, ready for the first stroke. */
    public void prepareErase() {
        brushX = getWidth() / 2f;
        brushY = getHeight() / 2f;
    }

    /** Auto-erase works by a tap, so the brush circle is hidden. */
    public void prepareAutoErase() {
        showBrush = false;
    }

    public void refresh() {
        invalidate();
    }

    /** Whether a stroke is drawn but not yet applied. */
    public boolean hasContent() {
        return !erasePath.isEmpty();
    }

    /** Applies the pending stroke to the photo as one undoable step. */
    public void applyErase() {
        // The step is saved before drawing, so undo returns the photo as it was before this
        // stroke.
        saveStep();
        // brushSize is in screen pixels and the path is in photo pixels, so the width is divided
        // by the zoom. For example, at zoom 2 a 30 px brush erases 15 photo pixels.
        erasePaint.setStrokeWidth(brushSize / matrix.mapRadius(1f));
        new Canvas(bitmap).drawPath(erasePath, erasePaint);
        erasePath.reset();
        invalidate();
    }

    public void undo() {
        step(undoSteps, redoSteps);
    }

    public void redo() {
        step(redoSteps, undoSteps);
    }

    /** The photo as erased so far. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * With an empty source nothing changes. Otherwise the current bitmap moves to the other list
     * and the source's last entry becomes current.
     */
    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (!from.isEmpty()) {
            to.add(bitmap);
            bitmap = from.remove(from.size() - 1);
            invalidate();
        }
    }

    private void saveStep() {
        // Each step keeps a full copy of the photo. A new step empties redo, so redo is possible
        // only right after undo.
        undoSteps.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoSteps.clear();
    }

    /** Clears the region of pixels joined to (x, y) whose colour lies within the threshold of its colour. */
    private void autoErase(int x, int y) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // A tap outside the photo or on a transparent pixel does nothing and saves no undo step.
        if (x < 0 || y < 0 || x >= width || y >= height || Color.alpha(bitmap.getPixel(x, y)) == 0) {
            return;
        }
        saveStep();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Every pixel is compared to this tapped colour, not to its neighbour. For example, with
        // threshold 20 and a red of 100, reds from 80 to 120 pass. Alpha is not compared.
        int target = pixels[y * width + x];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y * width + x);
        while (!queue.isEmpty()) {
            int i = queue.poll(), px = i % width, py = i / width, c = pixels[i];
            // Cleared pixels have alpha 0 and are skipped here. A pixel queued several times is
            // therefore cleared once, and the fill ends.
            if (Color.alpha(c) == 0 || Math.abs(Color.red(c) - Color.red(target)) > threshold
                    || Math.abs(Color.green(c) - Color.green(target)) > threshold
                    || Math.abs(Color.blue(c) - Color.blue(target)) > threshold) {
                continue;
            }
            pixels[i] = Color.TRANSPARENT;
            // Only the four side neighbours join the region, so a pixel touching it only
            // diagonally stays.
            if (px > 0) queue.add(i - 1);
            if (px < width - 1) queue.add(i + 1);
            if (py > 0) queue.add(i - width);
            if (py < height - 1) queue.add(i + width);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // The layer confines CLEAR to the photo drawn into it, so the pending stroke previews as
        // holes and does not clear what lies behind the view.
        int layer = canvas.saveLayer(null, null);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The width is set again because brushSize or the zoom may have changed since the last
        // apply.
        erasePaint.setStrokeWidth(brushSize / matrix.mapRadius(1f));
        canvas.drawPath(erasePath, erasePaint);
        canvas.restoreToCount(layer);
        canvas.restore();
        // The circle is drawn after restore, in view pixels, so zooming does not change its size.
        if (showBrush && getMode() == 2) {
            canvas.drawCircle(brushX, brushY, brushSize / 2f, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (getMode() == 1) {
            moveOrZoom(event, action);
            return true;
        }
        brushX = event.getX();
        // Erasing happens offsetDistance above the finger so the finger does not hide the spot.
        // For example, a touch at y 900 with offset 150 erases at y 750.
        brushY = event.getY() - offsetDistance;
        Matrix toPhoto = new Matrix();
        // The inverse maps the view point back to photo pixels, where both the path and the bitmap
        // live.
        matrix.invert(toPhoto);
        float[] point = {brushX, brushY};
        toPhoto.mapPoints(point);
        if (getMode() == 3) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN fills, so one tap is one fill. (int) truncates toward zero, so
                // a point between -1 and 0 lands on the first row or column.
                autoErase((int) point[0], (int) point[1]);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // The path is reset so a new stroke does not join the previous one.
            erasePath.reset();
            erasePath.moveTo(point[0], point[1]);
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            erasePath.lineTo(point[0], point[1]);
        }
        if (action == MotionEvent.ACTION_UP) {
            // Applying on lift makes each stroke a single undo step.
            applyErase();
        }
        invalidate();
        return true;
    }

    /** One finger moves the photo, two fingers zoom it about their midpoint. */
    private void moveOrZoom(MotionEvent event, int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // The span is recorded when the second finger lands, so the first zoom move has a
            // base.
            lastSpan = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // After a lift, movement continues from the remaining finger, so the photo does not
            // jump. Index 0 lifting leaves index 1.
            int stays = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(stays);
            lastY = event.getY(stays);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
            float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            // Zoom is the ratio of spans. For example, going from 200 to 220 px zooms by 1.1 about
            // the fingers' midpoint.
            float scale = span / lastSpan;
            matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            lastSpan = span;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The photo moves by the finger's change since the last event, in view pixels.
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
        }
        invalidate();
    }
}
