package com.prirovik.encoder;

import android.graphics.Canvas;

/**
 * Encodes frames drawn on a Canvas into an H.264 MP4 file. Per frame: lockCanvas, draw,
 * unlockCanvas, then setTimestamp; finish once after the last frame, then release.
 */
public interface FrameEncoder {
    Canvas lockCanvas();

    void unlockCanvas(Canvas canvas);

    /**
     * Sets the time of the frame just drawn.
     * @param ptsUs    presentation time in microseconds
     * @param duration frame duration in microseconds
     */
    void setTimestamp(long ptsUs, int duration);

    void finish();

    void release();
}
