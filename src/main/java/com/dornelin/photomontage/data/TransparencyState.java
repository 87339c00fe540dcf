package com.dornelin.photomontage.data;

/** Which checkerboard the eraser shows behind the photo: 1 light, 2 dark. */
public class TransparencyState {
    /**
     * The field is static, so there is one value per process and it is not kept across restarts.
     */
    public static int mode = 1;
}
