/*
 * Base for layers that draw one bitmap per frame inside a rectangle. A subclass returns the
 * frame's bitmap from createBitmap, and drawContent places it in bounds, rotated about the
 * rectangle's center. The setters return the layer so calls can be chained.
 */
package com.prirovik.videorecorder.bitmaprecorder.layer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 可旋转、缩放的基础图层
 */
public abstract class TransformLayer extends BaseLayer {

    Rect bounds;
    float rotation;
    Paint paint = new Paint();
    RectF destRect;

    public TransformLayer() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        destRect = new RectF();
    }

    public TransformLayer setBounds(Rect bounds) {
        this.bounds = bounds;
        return this;
    }

    public TransformLayer setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * bounds must be set before the first draw. Rotation is in degrees around the center of
     * bounds, applied after moving the origin to its top-left corner. Nothing is drawn while
     * createBitmap has no frame.
     */
    @Override
    protected void drawContent(Canvas canvas, int time, int canvasWidth, int canvasHeight) {
        Bitmap srcBm = createBitmap(time, canvasWidth, canvasHeight);
        if (srcBm == null) {
            return;
        }
        int saved = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        int width = bounds.width();
        int height = bounds.height();
        canvas.rotate(rotation, width / 2, height / 2);

        int srcW = srcBm.getWidth();
        int srcH = srcBm.getHeight();
        // Only a source smaller than bounds by more than one pixel in both dimensions is scaled
        // up, keeping its aspect ratio. Any other source is drawn at its own size, centred, and
        // parts outside bounds are still drawn.
        if (srcW < (width - 1) && srcH < (height - 1)) {
            float dL = 0;
            float dT = 0;
            float dR = width;
            float dB = height;

            float sx = width / (float) srcW;
            float sy = height / (float) srcH;

            // The smaller scale wins so the whole source fits. For bounds 100x100 and a 50x25
            // source, sx = 2 and sy = 4, so the width is filled and the image spans rows 25 to 75;
            // the else branch centres horizontally instead.
            if (sx < sy) {
                // fill horizontal boundary
                dT = (height - sx * srcH) / 2;
                dB = dT + sx * srcH;
            } else {
                //fill vertical boundary
                dL = (width - sy * srcW) / 2;
                dR = dL + sy * srcW;
            }
            destRect.set(dL, dT, dR, dB);
            canvas.drawBitmap(srcBm, null, destRect, paint);
        } else {
            // The offset goes negative for an oversized source, so it is centred over bounds.
            canvas.drawBitmap(srcBm, (width - srcW) / 2.0f, (height - srcH) / 2.0f, paint);
        }
        canvas.restoreToCount(saved);
    }

    protected abstract Bitmap createBitmap(int time, int canvasWidth, int canvasHeight);
}
