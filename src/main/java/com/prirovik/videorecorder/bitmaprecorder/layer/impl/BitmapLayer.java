/*
 * Supplies TransformLayer with a frame drawn by the BitmapProvider at the size of bounds, which
 * the base class then centres, fits and rotates; setProvider must be called before the first draw.
 */
package com.prirovik.videorecorder.bitmaprecorder.layer.impl;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;

/**
 * 可旋转、缩放的Bitmap图层
 */
public class BitmapLayer extends TransformLayer {
    BitmapProvider provider;

    @Override
    protected Bitmap createBitmap(int time, int canvasWidth, int canvasHeight) {
        return provider.createBitmap(bounds.width(), bounds.height());
    }

    public BitmapLayer setProvider(BitmapProvider provider) {
        this.provider = provider;
        return this;
    }
}
