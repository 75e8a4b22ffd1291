/*
 * Callbacks a preview presenter uses to show loading and report the processed video.
 */
package com.prirovik.videoeditor.funimate.preview.callback;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

public interface PreviewView {
    void showLoading();
    void onProcessed(boolean success, MyVideo myVideo);
}
