package com.prirovik.videorecorder.bitmaprecorder;

/**
 * Delegate the frame rendering
 */
public interface FrameSource {
    /**
     * Reset frame and context states
     */
    void reset();

    /**
     * Render the frame at the given time
     * @param frameTime Frame time in milliseconds
     * @param frameRate Frame rate of the recorder
     * @return true if frame is end.
     */
    boolean renderFrame(int frameTime, int frameRate);

    /**
     * Release resource
     */
    void release();

    /**
     * Get total duration
     * @return total duration in milliseconds
     */
    int getDuration();
}
