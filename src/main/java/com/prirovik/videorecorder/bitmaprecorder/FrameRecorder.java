/*
 * Holds the shared state of a frame recorder: the target bitmap and its size, the frame rate and
 * the per-frame duration derived from it, the bit rate, the current and total time, and the
 * callback. start resets the frame source, reads its duration and hands over to the subclass's
 * onStart. renderFrame clears the bitmap to black and asks the source to draw the given time. It
 * returns true once the source reports its end, or at once if no source is set.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prirovik.videorecorder.gl.RecorderCallback;
import com.prirovik.zenutilis.SLogger;

/**
 * Base for recorders that render frames from a FrameSource into a bitmap.
 */
public abstract class FrameRecorder {
    protected FrameSource frameSource;
    protected int currentTime;
    protected int totalDuration;
    protected RecorderCallback listener;
    private int clearColor = Color.BLACK;

    protected Bitmap bitmap;
    protected int frameRate;
    protected int frameDurationMs;
    protected int width;
    protected int height;
    protected int bitRate;

    private Canvas canvas;
    private boolean started;

    protected FrameRecorder(Bitmap bitmap, int frameRate, int bitRate) {
        this.bitmap = bitmap;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        // Integer division: 30 fps gives 33 ms, so 30 frames cover 990 ms. A frameRate of 0 throws
        // ArithmeticException here.
        frameDurationMs = 1000 / frameRate;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        canvas = new Canvas();
    }

    public void release() {
        SLogger.logInfoFormat("FrameRecorder release");
        if (frameSource != null) {
            frameSource.release();
            frameSource = null;
        }
    }

    public void setListener(RecorderCallback listener) {
        this.listener = listener;
    }

    public void setFrameSource(FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    public FrameSource getFrameSource() {
        return frameSource;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    protected boolean renderFrame(int frameTime) {
        clearCanvas();
        return isFrameEnd(frameTime);
    }

    protected void clearCanvas() {
        canvas.setBitmap(bitmap);
        canvas.drawColor(clearColor);
        // The bitmap is detached again, so the shared Canvas keeps no reference between frames.
        canvas.setBitmap(null);
    }

    protected boolean isFrameEnd(int frameTime) {
        return frameSource != null
                ? frameSource.renderFrame(frameTime, frameRate)
                : true;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * May be called once per stop; a second start while started throws. Needs a frame source, and
     * resets it before reading its duration.
     */
    public void start() {
        if (started) {
            throw new IllegalStateException();
        }

        started = true;
        currentTime = 0;
        frameSource.reset();
        totalDuration = frameSource.getDuration();

        onStart();
    }

    public void stop(boolean success) {
        // Only clears the started flag, so start can run again; any other stopping work is left to
        // subclasses.
        if (started) {
            started = false;
        }
    }

    protected abstract void onStart();
    protected abstract void onProgress(int current, int total);
}
