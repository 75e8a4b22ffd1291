/*
 * Draws the live frame unchanged at the top left of the output. It skips super.render, so it draws
 * at any time regardless of its start and end.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;

public class SimpleOverlayEffect extends BaseEffect {

    @Override
    public boolean render(Bitmap output, int time, int fps) {
        Bitmap bitmap = frameDecoder.decodeFrame(time * 1000L, true);
        if (bitmap == null) {
            return false;
        }

        canvas.setBitmap(output);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.setBitmap(null);

        return true;
    }
}
