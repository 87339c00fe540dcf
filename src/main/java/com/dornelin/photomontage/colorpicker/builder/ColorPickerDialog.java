/*
 * Builds an AlertDialog whose body is a flower wheel drawn as rings of coloured dots. Density,
 * initial colour and listener go straight into the WheelView, while the texts and callbacks are
 * kept until build(). A tap picks the nearest dot's colour, redraws its outline and tells the
 * listener; the positive button later reads that same selectedColor.
 */
package com.dornelin.photomontage.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dornelin.photomontage.colorpicker.OnColorSelectedListener;
import com.dornelin.photomontage.colorpicker.PickerStyle;

import java.util.ArrayList;

/**
 * Builds a dialog around a colour wheel: a tap on the wheel selects a colour, the positive button
 * hands the selected colour to its callback, the negative button leaves it.
 */
public class ColorPickerDialog {
    private final Context context;
    private final WheelView wheel;
    private String title, positiveText, negativeText;
    private ColorPickerCallback positiveCallback;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialog(Context context) {
        this.context = context;
        wheel = new WheelView(context);
    }

    public static ColorPickerDialog create(Context context) {
        return new ColorPickerDialog(context);
    }

    public ColorPickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialog setInitialColor(int color) {
        // Only dots whose colour equals this value get the outline, so a colour not on the wheel
        // shows no mark. The default white matches the centre dot.
        wheel.selectedColor = color;
        return this;
    }

    /** Only the flower wheel exists, so it is always the one shown. */
    public ColorPickerDialog setWheelType(PickerStyle.WheelType wheelType) {
        return this;
    }

    /** The number of rings of colours on the wheel. */
    public ColorPickerDialog setDensity(int density) {
        wheel.density = density;
        return this;
    }

    public ColorPickerDialog setOnColorSelectedListener(OnColorSelectedListener listener) {
        wheel.listener = listener;
        return this;
    }

    public ColorPickerDialog setPositiveButton(String text, ColorPickerCallback callback) {
        positiveText = text;
        positiveCallback = callback;
        return this;
    }

    public ColorPickerDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback receives the selected colour twice: once as the value and
                        // once as the only entry of the array.
                        positiveCallback.onColorPicked(dialog, wheel.selectedColor, new Integer[]{wheel.selectedColor});
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    /** The flower wheel: rings of dots, hue by angle, saturation growing from the white centre. */
    static class WheelView extends View {
        /**
         * The number of rings, with the single centre dot as ring 0. It also sets the ring spacing
         * through step().
         */
        int density = 10;
        int selectedColor = Color.WHITE;
        OnColorSelectedListener listener;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WheelView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width alone sets both sides, so the wheel is square and its rings stay circular.
            int size = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(size, size);
        }

        private float step() {
            // The gap between rings is half the smaller side divided by density. A 500 px wheel
            // with density 10 spaces its rings 25 px apart, so the outer ring 9 sits at 225 px.
            return Math.min(getWidth(), getHeight()) / 2f / density;
        }

        /** The dots' centres and colours, ring by ring from the centre out. */
        ArrayList<Dot> dots() {
            ArrayList<Dot> dots = new ArrayList<>();
            for (int ring = 0; ring < density; ring++) {
                // Saturation rises from 0 at the centre to 1 on the outer ring. With density 10,
                // ring 3 gets 3/9, about 0.33.
                float ringRadius = step() * ring, saturation = density > 1 ? (float) ring / (density - 1) : 1f;
                // Each ring holds about 2πr dots, so spacing along a ring matches the gap between
                // rings. Ring 3 holds (int) 18.85 = 18 dots, 20 degrees apart.
                int count = ring == 0 ? 1 : (int) (2 * Math.PI * ring);
                for (int k = 0; k < count; k++) {
                    double angle = 2 * Math.PI * k / count;
                    dots.add(new Dot(getWidth() / 2f + ringRadius * (float) Math.cos(angle),
                            getHeight() / 2f + ringRadius * (float) Math.sin(angle),
                            Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), saturation, 1f})));
                }
            }
            return dots;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Dots are drawn 0.9 of a step across, which leaves a small gap between them: an 11.25
            // px radius at a 25 px step.
            float radius = step() * 0.45f;
            for (Dot dot : dots()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(dot.color);
                canvas.drawCircle(dot.x, dot.y, radius, paint);
                if (dot.color == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(dot.x, dot.y, radius, paint);
                }
            }
        }

        /** A tap selects the colour of the nearest dot. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event of the gesture, moves included, picks the nearest dot again, so dragging
            // changes the selection as it goes. The strict less-than keeps the earlier dot on a
            // tie.
            Dot nearest = null;
            for (Dot dot : dots()) {
                if (nearest == null || Math.hypot(dot.x - event.getX(), dot.y - event.getY())
                        < Math.hypot(nearest.x - event.getX(), nearest.y - event.getY())) {
                    nearest = dot;
                }
            }
            selectedColor = nearest.color;
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
            invalidate();
            return true;
        }
    }

    /**
     * A dot's centre in view pixels and its ARGB colour, built again from the current size on each
     * draw and touch.
     */
    static class Dot {
        final float x, y;
        final int color;

        Dot(float x, float y, int color) {
            this.x = x;
            this.y = y;
            this.color = color;
        }
    }
}
