package com.dornelin.photomontage.colorpicker.builder;

import android.content.DialogInterface;

/** Told of the picked colour when the dialog's positive button is pressed. */
public interface ColorPickerCallback {
    /**
     * allColors holds only the selected colour, as ColorPickerDialog builds it.
     */
    void onColorPicked(DialogInterface dialog, int color, Integer[] allColors);
}
