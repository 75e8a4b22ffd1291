/*
 * Builds a symmetric frame: the middle half of the live frame goes unscaled into the left half of
 * the output, and its mirror image fills the right half.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class HalfMirrorEffect extends BaseEffect {

    private Matrix matrix = new Matrix();
    private RectF dstRect;
    private Rect srcRect;

    public HalfMirrorEffect() {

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
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        matrix.reset();
        matrix.setScale(-1, 1);
        // Maps x to 1.25 * width - x, so the flipped frame covers 0.25w to 1.25w. E.g. with width
        // 800, output x 400 to 800 take source x 600 down to 200.
        matrix.postTranslate(width + width / 4, 0);
        canvas.drawBitmap(bitmap, matrix, paint);

        // The rects are built once from the first frame's size and reused, so later frames are
        // drawn as if they had that size.
        if (dstRect == null) {
            dstRect = new RectF(0, 0, width / 2f, height);
            srcRect = new Rect(width / 4, 0, width - width / 4, height);
        }

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        canvas.setBitmap(null);
        return true;
    }
}
