package com.prirovik.videoeditor.funimate.api.event;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.events.SimpleEvent;

/**
 * Event carrying a MyVideo; the video is held privately and no accessor is shown.
 */
public class VideoEvent extends SimpleEvent {
    private MyVideo video;
    public VideoEvent(MyVideo video) {
        this.video = video;
    }
}
