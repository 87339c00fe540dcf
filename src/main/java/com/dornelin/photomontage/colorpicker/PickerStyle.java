package com.dornelin.photomontage.colorpicker;

/** How the colour wheel lays out its colours. */
public class PickerStyle {
    /**
     * ColorPickerDialog ignores the type, so a new value would change nothing on screen.
     */
    public enum WheelType {
        /** Rings of dots around the centre: hue by angle, saturation growing outwards. */
        FLOWER
    }
}
