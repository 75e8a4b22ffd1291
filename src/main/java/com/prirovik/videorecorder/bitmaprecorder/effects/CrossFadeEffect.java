/*
 * Cross-fades the live frame with the frame at the start of the current second, so each second
 * opens on that frame and eases toward the live one.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class CrossFadeEffect extends BaseEffect {

    Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public CrossFadeEffect() {
    }

    private float interpolate(float frac) {
        return interpolator.getInterpolation(frac);
    }

    @Override
    public boolean render(Bitmap output, int time, int fps) {
        if (!super.render(output, time, fps)) {
            return false;
        }

        Bitmap newBitmap = frameDecoder.decodeFrame(time * 1000L, true);
        if (newBitmap == null) {
            return false;
        }

        canvas.setBitmap(output);
        // (time / 1000) * 1000 floors time to its whole second, e.g. 2750 becomes 2000, and the
        // result is scaled by 1000 like the live frame's time.
        Bitmap oldBitmap = frameDecoder.decodeFrame((time / 1000) * 1000 * 1000L, false);

        int progressInSecond = time % 1000;
        float progress = progressInSecond / 1000F;
        progress = interpolate(progress);

        // E.g. time 2500 gives progress 0.5, which stays 0.5 after interpolation, so oldAlpha is
        // 127 and the old frame is drawn at alpha 128 over the new one.
        int oldAlpha = (int)(255 * progress);
        // The alpha is reset because the shared paint keeps the value set for the old frame in the
        // previous call.
        paint.setAlpha(255);
        canvas.drawBitmap(newBitmap, 0, 0, paint);
        // Without a frame at the start of the second, the new frame is drawn alone.
        if (oldBitmap != null) {
            paint.setAlpha(255 - oldAlpha);
            canvas.drawBitmap(oldBitmap, 0, 0, paint);
        }
        canvas.setBitmap(null);
        return true;
    }
}
