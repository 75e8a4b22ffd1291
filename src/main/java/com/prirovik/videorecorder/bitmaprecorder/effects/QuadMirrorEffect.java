/*
 * Tiles four half-size copies of the live frame in a two-by-two grid: original at top left,
 * flipped horizontally at top right, flipped vertically at bottom left and flipped both ways at
 * bottom right. The quadrants mirror each other across the centre lines, and their positions come
 * from the bitmap's size rather than the output's.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class QuadMirrorEffect extends BaseEffect {

    private Matrix matrix = new Matrix();

    public QuadMirrorEffect() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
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
        matrix.setScale(0.5f, 0.5f);
        canvas.drawBitmap(bitmap, matrix, paint);

        matrix.reset();
        matrix.setScale(-1, 1);
        // Each flipped copy is first moved back into 0 to width (or height), then halved and
        // shifted into its quadrant. E.g. with width 800, x 0 goes to 800, then 400, then 800, so
        // the frame's left edge lands at the outer right.
        matrix.postTranslate(width, 0);
        matrix.postScale(0.5f, 0.5f);
        matrix.postTranslate(width / 2f, 0);
        canvas.drawBitmap(bitmap, matrix, paint);

        matrix.reset();
        matrix.setScale(1, -1);
        matrix.postTranslate(0, height);
        matrix.postScale(0.5f, 0.5f);
        matrix.postTranslate(0, height / 2f);
        canvas.drawBitmap(bitmap, matrix, paint);

        matrix.reset();
        matrix.setScale(-1, -1);
        matrix.postTranslate(width, height);
        matrix.postScale(0.5f, 0.5f);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(bitmap, matrix, paint);

        canvas.setBitmap(null);
        return true;
    }
}
