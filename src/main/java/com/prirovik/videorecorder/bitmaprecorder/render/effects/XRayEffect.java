package com.prirovik.videorecorder.bitmaprecorder.render.effects;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.prirovik.videorecorder.bitmaprecorder.effects.BaseEffect;

/**
 * Shows the frame as an X-ray film: grayscale with light and dark inverted.
 */
public class XRayEffect extends BaseEffect {

    Paint xRayPaint = new Paint();

    public XRayEffect() {
        ColorMatrix cm = new ColorMatrix(new float[] {
                -0.299f, -0.587f, -0.114f, 0, 255,
                -0.299f, -0.587f, -0.114f, 0, 255,
                -0.299f, -0.587f, -0.114f, 0, 255,
                0, 0, 0, 1, 0
        });
        xRayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    @Override
    public boolean render(Bitmap output, int time, int fps) {
        if (!super.render(output, time, fps)) {
            return false;
        }

        Bitmap bitmap = frameDecoder.decodeFrame(time * 1000L, true);
        if (bitmap == null) {
            return false;
        }

        canvas.setBitmap(output);
        canvas.drawBitmap(bitmap, 0, 0, xRayPaint);
        canvas.setBitmap(null);
        return true;
    }
}
