package com.prirovik.videorecorder.gl;

/**
 * Hears a camera recording (VideoRecorder) begin and end, on the main thread.
 */
public interface GlRecorderCallback {
    /**
     * The first frame went to the encoder.
     */
    void onRecordingStarted();

    /**
     * The output file is closed; false means it was not written whole and is gone.
     */
    void onRecordingFinished(boolean success);
}
