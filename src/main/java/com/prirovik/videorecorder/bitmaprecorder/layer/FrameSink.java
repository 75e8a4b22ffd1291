package com.prirovik.videorecorder.bitmaprecorder.layer;

import android.graphics.Bitmap;

/**
 * Layer which accept drawing
 */
public interface FrameSink {
    /**
     * time is relative to the layer's own start, not to the whole timeline.
     */
    void draw(Bitmap bitmap, int time);
}
