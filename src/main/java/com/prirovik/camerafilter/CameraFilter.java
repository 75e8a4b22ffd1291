package com.prirovik.camerafilter;

import android.content.Context;

/**
 * A picture filter for the camera preview and recording.
 */
public interface CameraFilter {
    /**
     * Makes a renderer for this filter; each GL thread makes and uses its own.
     */
    FilterRenderer createRenderer(Context context);

    String getName(Context context);
}
