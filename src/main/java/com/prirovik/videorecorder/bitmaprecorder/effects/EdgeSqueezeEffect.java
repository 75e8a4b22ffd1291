/*
 * Draws the live frame, then lays two translucent copies over it, one stretched from a left-edge
 * strip and one from a right-edge strip, each filling the whole output. The strips narrow and
 * widen again over a repeating two-second cycle.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class EdgeSqueezeEffect extends BaseEffect {

    Paint stripPaint = new Paint();
    Rect srcRect = new Rect();
    RectF dstRect = new RectF();
    Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public EdgeSqueezeEffect() {
    }

    private float interpolate(float frac) {
        return interpolator.getInterpolation(frac);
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
        canvas.drawBitmap(bitmap, 0, 0, paint);

        int width = output.getWidth();
        int height = output.getHeight();

        // Controls how much to squeeze by
        int squeezeStep = width / 8;

        // The cycle runs on absolute time, not on time since startTime. From here on, time holds
        // the position within the cycle.
        time = time % (2000);

        // Squeeze in during the first second of each two-second cycle, back out during the second
        int squeezeAmount;
        // Time exactly 1000 falls into the else branch and gives frac 1, which matches the start
        // of the falling half, so the squeeze has no jump there.
        if (time > 1000) {
            time -= 1000;
            float frac = time / 1000f;
            frac = 1f - frac;
            frac = interpolate(frac);
            squeezeAmount = (int)(squeezeStep * frac);
        } else {
            float frac = time / 1000f;
            frac = interpolate(frac);
            squeezeAmount = (int)(squeezeStep * frac);
        }

        dstRect.set(0, 0, width, height);

        // This is the source strip width that stretches to the full width by a factor of (width +
        // squeezeAmount) / width. E.g. width 1080 and squeeze 135 give 1080 * 1080 / 1215 = 960,
        // and squeeze 0 gives the whole width.
        int stripWidth = (int)(((float)(width * width) / (width + squeezeAmount)));

        srcRect.set(0, 0, stripWidth, height);
        // The left strip is drawn at alpha 150, then the right strip at alpha 100 over it, both
        // stretched across the whole frame.
        stripPaint.setAlpha(150);
        canvas.drawBitmap(bitmap, srcRect, dstRect, stripPaint);

        srcRect.set(width - stripWidth, 0, width, height);
        stripPaint.setAlpha(100);
        canvas.drawBitmap(bitmap, srcRect, dstRect, stripPaint);

        canvas.setBitmap(null);
        return true;
    }
}
