package com.prirovik.videoeditor.funimate.record;

/**
 * Hears whether the camera preview runs (so it can record) and whether it is recording.
 */
public interface CameraEventListener {
    void onStateChanged(boolean previewing, boolean recording);

    void onError(Exception e);
}
