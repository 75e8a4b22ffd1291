/*
 * Copies the middle half of the live frame into place on the output. On alternate runs of three
 * frames it also fills both outer quarters with a colour-inverted copy of the frame's central
 * quarter, stretched to fit. The outer quarters are drawn only on those frames.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class InvertStripEffect extends BaseEffect {

    Paint invertPaint = new Paint();
    Rect srcRect;
    RectF dstRect;

    public InvertStripEffect() {
        // The matrix maps each colour channel c to 255 - c and keeps alpha unchanged.
        float[] mat = new float[] {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0
        };
        ColorMatrix invertColorMatrix = new ColorMatrix(mat);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(invertColorMatrix);
        invertPaint.setColorFilter(filter);
        srcRect = new Rect();
        dstRect = new RectF();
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

        // Counts frames since startTime, using 1000 / fps as whole time units per frame. E.g. fps
        // 30 gives 33, so startTime + 100 is frame 3.
        int frameCount = (time - startTime) / (1000 / fps);
        // Frames 0 to 2 of each group of six are plain, and frames 3 to 5 are inverted.
        boolean inverted = (frameCount % 6 >= 3);

        int width = output.getWidth();
        int height = output.getHeight();

        canvas.setBitmap(output);

        // The source and destination rects are the same, so the middle half stays in place and
        // unscaled.
        srcRect.set(width / 4, 0, width * 3 / 4, height);
        canvas.drawBitmap(bitmap, srcRect, srcRect, paint);

        if (inverted) {
            srcRect.set(width * 3 / 8, 0, width * 5 / 8, height);
            // The left strip is widened by one pixel into the middle half, and the right strip
            // starts one pixel early, so the pieces overlap instead of leaving a gap.
            dstRect.set(0, 0, (width / 4f) + 1, height);
            canvas.drawBitmap(bitmap, srcRect, dstRect, invertPaint);

            dstRect.set((width * 3) / 4f - 1, 0, width, height);
            canvas.drawBitmap(bitmap, srcRect, dstRect, invertPaint);
        }

        canvas.setBitmap(null);
        return true;
    }
}
