/*
 * Screen contract an effect presenter drives: seek and export progress, play-button visibility,
 * opening or restarting the preview, export failure, and access to the recorder view.
 */
package com.prirovik.videoeditor.funimate.effect.view;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;

public interface EffectRecordView {
    void setSeekProgress(int progress);

    void setPlayButtonVisibility(int visibility);

    void setExportProgress(int percent);

    void openPreview(MyVideo video);

    void onExportFailed();

    void restartPreview();

    MockRecorderView getRecorderView();

    /**
     * Two overloads: one takes an explicit progress value and the other takes none.
     */
    void refreshProgress(int progress);

    void refreshProgress();

    void showExportProgress();
}
