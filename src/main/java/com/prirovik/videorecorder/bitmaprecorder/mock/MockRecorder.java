package com.prirovik.videorecorder.bitmaprecorder.mock;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.FrameRecorder;

/**
 * A recorder that plays its frame source for preview instead of encoding it; times are in
 * milliseconds.
 */
public abstract class MockRecorder extends FrameRecorder {

    protected MockRecorder(Bitmap bitmap, int frameRate, int bitRate) {
        super(bitmap, frameRate, bitRate);
    }

    /**
     * Continue playing from the current frame.
     */
    public abstract void play();

    /**
     * Hold the current frame.
     */
    public abstract void pause();

    /**
     * Renders the frame at the given time and moves the play position there (a seek).
     * @return true if the time is past the end of the source
     */
    @Override
    public boolean renderFrame(int frameTime) {
        currentTime = frameTime;
        return super.renderFrame(frameTime);
    }
}
