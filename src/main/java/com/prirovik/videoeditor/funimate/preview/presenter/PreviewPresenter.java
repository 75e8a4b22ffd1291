/*
 * Actions a preview screen asks of its presenter: apply audio, stop pending work, record a delete
 * tap.
 */
package com.prirovik.videoeditor.funimate.preview.presenter;

import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

public interface PreviewPresenter {
    void applyAudio(Audio audio, MyVideo myVideo);

    void release();

    void markDeleteClicked();
}
