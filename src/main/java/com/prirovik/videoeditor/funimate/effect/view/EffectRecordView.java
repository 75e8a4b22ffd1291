package com.prirovik.videoeditor.funimate.effect.view;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;

/**
 * Contract for the screen that previews and records an effect over a start/end time range of a
 * loaded video.
 */
public interface EffectRecordView {
    void setStartTime(int startTime);

    void setEndTime(int endTime);

    void setColorIndex(int colorIndex);

    void loadVideo(MyVideo video);

    void release();

    void stopPreview();

    MockRecorderView getRecorderView();

    void seekTo(int position);

    void startPreview();

    void pausePreview();
}
