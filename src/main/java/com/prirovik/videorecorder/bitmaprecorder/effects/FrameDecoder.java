/*
 * Declares the two calls of a frame source: get the bitmap for a pts, with an optional prefetch
 * flag, and release.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;

public interface FrameDecoder {
    Bitmap decodeFrame(long pts, boolean prefetch);
    void release();
}
