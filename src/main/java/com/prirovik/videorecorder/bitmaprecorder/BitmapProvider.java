package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;

/**
 * Provides a bitmap of a requested size
 */
public interface BitmapProvider {
    /**
     * Provide the bitmap
     * @param width Expected width
     * @param height Expected height
     * @return A bitmap with expected dimension
     */
    Bitmap createBitmap(int width, int height);
}
