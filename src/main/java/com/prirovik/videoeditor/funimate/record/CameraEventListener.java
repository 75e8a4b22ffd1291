package com.prirovik.videoeditor.funimate.record;

/**
 * fontCamera tells which camera the state change is for.
 */
public interface CameraEventListener {
    void onStateChanged(boolean opened, boolean fontCamera);

    void onError(Exception e);
}
