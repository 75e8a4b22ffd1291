package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

/**
 * 该接口为视频处理的回调接口
 * Call back when video process finished.
 */
public interface ProcessorListener {
    /**
     * Error is null on success; the path may differ from the one given in.
     */
    void onResult(VideoProcessor processor, Exception error, MyVideo video, String audioPath);
}
