/*
 * Receives the saved file's path, or a notice that saving failed.
 */
package com.prirovik.videoeditor.funimate.record.d;

public interface RecordStateListener {
    public void onFileSaved(String path);

    public void onSaveFailed();
}
