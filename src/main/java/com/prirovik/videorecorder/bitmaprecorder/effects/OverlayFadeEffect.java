/*
 * Draws the frame from 150 time units earlier at full opacity, then the live frame over it at
 * alpha 100.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * Alpha blends with an earlier frame.
 */
public class OverlayFadeEffect extends BaseEffect {

    Paint overlayPaint = new Paint();

    public OverlayFadeEffect() {
        overlayPaint.setAlpha(100);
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

        // Clamped at zero, so times under 150 read the frame at time 0, e.g. time 100 reads frame
        // 0.
        time -= 150;
        if (time < 0) {
            time = 0;
        }
        Bitmap lastFrameBitmap = frameDecoder.decodeFrame(time * 1000L, false);
        if (lastFrameBitmap == null) {
            return false;
        }

        canvas.setBitmap(output);

        // When both calls return the same Bitmap object, it is drawn once, since blending it with
        // itself would change nothing.
        if (lastFrameBitmap == bitmap) {
            canvas.drawBitmap(lastFrameBitmap, 0, 0, paint);
        } else {
            canvas.drawBitmap(lastFrameBitmap, 0, 0, paint);
            canvas.drawBitmap(bitmap, 0, 0, overlayPaint);
        }

        canvas.setBitmap(null);

        return true;
    }
}
