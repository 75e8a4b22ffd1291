package com.prirovik.videoeditor.funimate.record.d;

public interface RecordCallback {
    /**
     * Receives the path of the file that recording writes to.
     */
    public void onStart(String path);

    public void onConvertStarted();

    public void onConvertFailed();
}
