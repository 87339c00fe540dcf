package com.dornelin.photomontage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the photo and draws the outline the finger traces over it. The outline's points are kept
 * in {@link #points}, in the photo's own pixels; a new view starts a new outline.
 */
public class PathDrawView extends View {
    /** How near its start, in pixels, an outline must end to count as closed. */
    private static final float CLOSE_DISTANCE = 80f;
    /**
     * This is static, so every instance shares it and isClosed needs no view. Each constructor
     * clears it, so only the newest view's outline is kept.
     */
    public static ArrayList<PointF> points = new ArrayList<>();
    private final Bitmap bitmap;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PathDrawView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.YELLOW);
    }

    /** Whether the outline ends near where it started. */
    public static boolean isClosed() {
        // Fewer than three points never count as closed, so a bare down and up is an open outline.
        if (points.size() < 3) {
            return false;
        }
        PointF first = points.get(0), last = points.get(points.size() - 1);
        // For example, a start of (150,100) and an end of (145,100) are 5 apart, so the outline is
        // closed; a gap of 100 is open.
        return Math.hypot(last.x - first.x, last.y - first.y) <= CLOSE_DISTANCE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is sized to the bitmap whatever the specs say. Touch x and y are therefore
        // photo pixels, and the bitmap is drawn unscaled at 0,0.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            // UP adds a point too, so the outline's last point is where the finger lifted.
            case MotionEvent.ACTION_UP:
                if (points.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                points.add(new PointF(x, y));
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
