package com.dornelin.photomontage.colorpicker;

/** Told of each colour tapped on the wheel, before the dialog is confirmed. */
public interface OnColorSelectedListener {
    /**
     * Called on every touch event the wheel gets, moves included.
     */
    void onColorSelected(int color);
}
