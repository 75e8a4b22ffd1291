/*
 * Draws the live frame, then covers a right-hand strip of it with a grayscale copy of the frame at
 * the start of the current second. The strip starts at full width and narrows from its left edge
 * until it vanishes as the second passes.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class DesaturateFadeEffect extends BaseEffect {

    /**
     * Holds the start of the second being rendered, and is -1 until the first render.
     */
    int lastSecond = -1;
    Rect srcRect = new Rect();
    Paint grayPaint = new Paint();

    public DesaturateFadeEffect() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(cm);
        grayPaint.setColorFilter(grayscaleFilter);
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

        int secondStart = (time / 1000) * 1000;

        // After this check, lastSecond always equals secondStart.
        if (this.lastSecond == -1 || this.lastSecond != secondStart) {
            this.lastSecond = secondStart;
        }

        // Without the frame at the start of the second the effect is skipped, like the live frame.
        Bitmap lastBitmap = frameDecoder.decodeFrame(this.lastSecond * 1000L, false);
        if (lastBitmap == null) {
            return false;
        }
        canvas.setBitmap(output);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // E.g. time 3250 gives frac 0.75, and with width 1000 eraseX is 250, so the gray strip
        // spans x 250 to 1000.
        float frac = 1f - ((float)(time - this.lastSecond) / 1000f);

        int width = lastBitmap.getWidth();
        int height = lastBitmap.getHeight();

        int eraseX = (int)(width - (frac * width));
        srcRect.set(eraseX, 0, width, height);

        // The same rect serves as source and destination, so the gray strip lands on the pixels it
        // came from. Its size comes from lastBitmap, not from the output.
        canvas.drawBitmap(lastBitmap, srcRect, srcRect, grayPaint);

        canvas.setBitmap(null);
        return true;
    }
}
