package com.prirovik.videorecorder.bitmaprecorder.mock;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Renders the frame source into the bitmap at the frame rate, in real time on the main thread.
 * The listener hears onStart, onProgress after each frame and onFinished(true) at the end.
 */
public class MockBitmapRecorder extends MockRecorder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            long frameStart = SystemClock.uptimeMillis();
            if (renderFrame(currentTime)) {
                stop(true);
                if (listener != null) {
                    listener.onFinished(true);
                }
                return;
            }
            onProgress(currentTime, totalDuration);
            currentTime += frameDurationMs;
            handler.postAtTime(this, frameStart + frameDurationMs);
        }
    };

    public MockBitmapRecorder(Bitmap bitmap, int frameRate, int bitRate) {
        super(bitmap, frameRate, bitRate);
    }

    @Override
    protected void onStart() {
        if (listener != null) {
            listener.onStart();
        }
        play();
    }

    @Override
    public void play() {
        if (isStarted() && !playing) {
            playing = true;
            handler.post(nextFrame);
        }
    }

    @Override
    public void pause() {
        playing = false;
        handler.removeCallbacks(nextFrame);
    }

    @Override
    public void stop(boolean success) {
        pause();
        super.stop(success);
    }

    @Override
    protected void onProgress(int current, int total) {
        if (listener != null) {
            listener.onProgress(current, total);
        }
    }
}
