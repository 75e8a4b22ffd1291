/*
 * Fills the output with a three-by-three grid of half-size copies of the live frame around an
 * unflipped centre tile. Each neighbouring tile is flipped across its shared edge so the images
 * meet seamlessly, and the outer tiles run a quarter width or height past the frame.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class TileMirrorEffect extends BaseEffect {

    private Matrix matrix = new Matrix();

    public TileMirrorEffect() {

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
        // The centre tile is half size and offset by a quarter width and height, covering w/4 to
        // 3w/4 by h/4 to 3h/4.
        matrix.postTranslate(width / 4f, height / 4f);
        canvas.drawBitmap(bitmap, matrix, paint);

        // These post-operations continue from the centre tile's matrix: negating x and shifting by
        // w/2 + 1 places a mirrored tile one pixel into the centre. E.g. with width 800, x 200 to
        // 600 becomes -199 to 201.
        matrix.postScale(-1, 1);
        matrix.postTranslate((width / 2f) + 1, 0);
        canvas.drawBitmap(bitmap, matrix, paint);

        // Shifting that tile by w - 2 gives the right tile at 3w/4 - 1 to 5w/4 - 1, e.g. 599 to
        // 999 for width 800.
        matrix.postTranslate(width - 2, 0);
        canvas.drawBitmap(bitmap, matrix, paint);

        matrix.reset();
        // The negative y scale flips this row, and the offset h/4 + 1 puts it at -h/4 + 1 to h/4 +
        // 1, above the centre row with one pixel of overlap.
        matrix.setScale(0.5f, -0.5f);
        matrix.postTranslate(width / 4f, (height / 4f) + 1);
        canvas.drawBitmap(bitmap, matrix, paint);

        matrix.postScale(-1, 1);
        matrix.postTranslate((width / 2f) + 1, 0);
        canvas.drawBitmap(bitmap, matrix, paint);

        matrix.postTranslate(width - 2, 0);
        canvas.drawBitmap(bitmap, matrix, paint);

        matrix.reset();
        matrix.setScale(0.5f, -0.5f);
        // The same vertical flip, offset to 3h/4 - 1 to 5h/4 - 1, places this row below the centre
        // row with one pixel of overlap.
        matrix.postTranslate(width / 4f, (height * 5 / 4f) - 1);
        canvas.drawBitmap(bitmap, matrix, paint);

        matrix.postScale(-1, 1);
        matrix.postTranslate((width / 2f) + 1, 0);
        canvas.drawBitmap(bitmap, matrix, paint);

        matrix.postTranslate(width - 2, 0);
        canvas.drawBitmap(bitmap, matrix, paint);

        canvas.setBitmap(null);
        return true;
    }
}
