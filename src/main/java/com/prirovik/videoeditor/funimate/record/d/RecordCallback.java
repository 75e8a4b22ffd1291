package com.prirovik.videoeditor.funimate.record.d;

public interface RecordCallback {
    /**
     * Receives the path of the converted file.
     */
    public void onConverted(String path);

    public void onConvertStarted();

    public void onConvertFailed();
}
