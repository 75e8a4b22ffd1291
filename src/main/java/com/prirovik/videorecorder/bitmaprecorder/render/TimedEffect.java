package com.prirovik.videorecorder.bitmaprecorder.render;

import android.graphics.Bitmap;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Base for effects driven by a time in milliseconds; progress is the time divided by the duration,
 * passed through the interpolator.
 */
public abstract class TimedEffect {

    private int duration;
    private Interpolator interpolator;
    private Bitmap bitmap;

    private int width;
    private int height;

    public TimedEffect() {
        interpolator = new LinearInterpolator();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * The bitmap must be non-null since its size is read at once.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        width = this.bitmap.getWidth();
        height = this.bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean advance(int time, int frameRate) {
        // A duration of zero gives an infinite or NaN progress here.
        float progress = (float) time / duration;
        // Clamped so the interpolator never sees more than 1; for example time 150 of duration
        // 100 gives progress 1 and reports done.
        if (progress > 1) progress = 1;
        applyProgress(interpolator.getInterpolation(progress));
        return progress >= 1;
    }

    protected abstract void applyProgress(float progress);

    public void reset() {
    }

    public void release() {

    }
}
