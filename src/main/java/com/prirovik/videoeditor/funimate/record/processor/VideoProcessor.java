package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

/**
 * 所有处理videorecord 的抽象类
 */
public abstract class VideoProcessor {
    /**
     * Set by the owner; with no listener, results are dropped.
     */
    private ProcessorListener listener;
    protected MyVideo video;
    protected String outputPath;

    public void setListener(ProcessorListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses call this first so the video and output path are stored.
     */
    public void process(MyVideo video, String outputPath) {
        this.video = video;
        this.outputPath = outputPath;
    }

    protected void notifyResult(Exception error,  MyVideo video, String outputPath) {
        if (listener != null) {
            listener.onResult(this, error, video, outputPath);
        }
    }
}
