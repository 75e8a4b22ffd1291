package com.prirovik.videorecorder.gl;

/**
 * Hears a recorder's run on the main thread. Times are in milliseconds.
 */
public interface RecorderCallback {
    void onStart();

    void onFinished(boolean success);

    /**
     * @param current time rendered so far
     * @param total   total time to render
     */
    void onProgress(int current, int total);
}
