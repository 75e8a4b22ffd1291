/*
 * Has the ScaleBlurEffect renderer draw over the whole output first. Then the live frame is drawn
 * at half size twice, centred vertically: unflipped on the left half and mirrored on the right
 * half.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prirovik.videorecorder.bitmaprecorder.processing.ScaleBlurEffect;

public class MirrorEffect extends BaseEffect {

    ScaleBlurEffect renderer;
    private Matrix matrix;

    /**
     * Clones made by cloneForRange share this renderer.
     */
    public MirrorEffect(ScaleBlurEffect renderer) {
        this.renderer = renderer;
        matrix = new Matrix();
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

        //bg
        int outputWidth = output.getWidth();
        int outputHeight = output.getHeight();
        renderer.draw(canvas, outputWidth, outputHeight, bitmap, time, fps);

        //bitmap
        float halfX = outputWidth / 2f;

        matrix.reset();

        //draw mirrored copy on the right half
        matrix.setScale(-1, 1);
        // The flip uses outputWidth, so bitmap x ends up at (outputWidth - x) / 2 + outputWidth /
        // 2. E.g. with width 1000, x 0 goes to 1000 and x 1000 to 500, so a frame as wide as the
        // output fills exactly the right half.
        matrix.postTranslate(outputWidth, 0);

        //move bitmap to right place
        matrix.postScale(0.5f, 0.5f);
        // Half scale plus a quarter-height offset centres a full-height frame: y 0 to H lands at
        // H/4 to 3H/4.
        matrix.postTranslate(halfX, (1f * outputHeight) / 4);
        canvas.drawBitmap(bitmap, matrix, paint);

        //draw original copy on the left half
        matrix.reset();
        matrix.setScale(0.5f, 0.5f);
        matrix.postTranslate(0, (1f * outputHeight) / 4);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.setBitmap(null);
        return true;
    }

    @Override
    public BaseEffect cloneForRange(int startTime, int endTime) {
        MirrorEffect mirrorEffect = new MirrorEffect(renderer);
        mirrorEffect.setStartTime(startTime);
        mirrorEffect.setEndTime(endTime);
        mirrorEffect.setFrameDecoder(this.frameDecoder);
        return mirrorEffect;
    }
}
