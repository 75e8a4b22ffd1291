package com.prirovik.videorecorder.gl;

import android.graphics.Bitmap;

/**
 * A RecorderCallback that is handed a snapshot of the first frame when the recording ends; the
 * recorder then calls onFinished(boolean, Bitmap) in place of onFinished(boolean).
 */
public interface RecorderListener extends RecorderCallback {
    void onFinished(boolean success, Bitmap snapshot);
}
