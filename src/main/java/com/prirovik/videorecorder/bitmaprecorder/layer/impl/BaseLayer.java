package com.prirovik.videorecorder.bitmaprecorder.layer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.prirovik.videorecorder.bitmaprecorder.layer.FrameSink;

/**
 * Do the basic job for drawing a layer, such as reusing a canvas.
 */
public abstract class BaseLayer implements FrameSink {

    private Canvas canvas = new Canvas();

    /**
     * The shared Canvas is detached after each draw, so it never keeps a reference to the target
     * bitmap; not safe for concurrent draws on the same layer.
     */
    @Override
    public void draw(Bitmap bitmap, int time) {
        canvas.setBitmap(bitmap);
        drawContent(canvas, time, bitmap.getWidth(), bitmap.getHeight());
        canvas.setBitmap(null);
    }

    protected abstract void drawContent(Canvas canvas, int time, int canvasWidth, int canvasHeight);
}
