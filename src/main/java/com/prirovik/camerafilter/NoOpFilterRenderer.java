package com.prirovik.camerafilter;

import android.content.Context;

/**
 * Draws the camera picture unchanged: the identity colour matrix.
 */
public class NoOpFilterRenderer extends FilterRenderer {
    private static final float[] IDENTITY = {
            1f, 0f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f, 0f,
            0f, 0f, 1f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f,
    };

    public NoOpFilterRenderer(Context context) {
        super(IDENTITY);
    }
}
