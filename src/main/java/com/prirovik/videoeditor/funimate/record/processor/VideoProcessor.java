/*
 * Base of every pipeline step. process records the inputs in the protected fields, so subclasses
 * call super.process first. notifyResult hands an outcome, tagged with this processor, to the
 * listener, or drops it when none is set.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

/**
 * 所有处理videorecord 的抽象类
 */
public abstract class VideoProcessor {
    private ProcessorListener listener;
    protected MyVideo video;
    protected String audioPath;

    public void setListener(ProcessorListener listener) {
        this.listener = listener;
    }

    public void process(MyVideo video, String audioPath) {
        this.video = video;
        this.audioPath = audioPath;
    }

    protected void notifyResult(Exception error,  MyVideo video, String audioPath) {
        if (listener != null) {
            listener.onResult(this, error, video, audioPath);
        }
    }
}
