/*
 * Draws the frame decoded at the effect's startTime as a base, then the live frame over it at
 * alpha 100, so every frame in the window is blended with the same opening frame.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class OverlayEffect extends BaseEffect {

    Paint overlayPaint = new Paint();

    public OverlayEffect() {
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

        // If the start frame can't be decoded, the whole frame is skipped rather than drawing the
        // live frame alone.
        Bitmap oldBitmap = frameDecoder.decodeFrame(startTime * 1000L, false);
        if (oldBitmap == null) {
            return false;
        }

        canvas.setBitmap(output);
        canvas.drawBitmap(oldBitmap, 0, 0, paint);
        canvas.drawBitmap(bitmap, 0, 0, overlayPaint);
        canvas.setBitmap(null);

        return true;
    }
}
