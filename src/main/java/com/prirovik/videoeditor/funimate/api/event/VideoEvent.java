/*
 * Event subclass of DefaultEvent that carries a single MyVideo, given at construction.
 */
package com.prirovik.videoeditor.funimate.api.event;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.events.DefaultEvent;

public class VideoEvent extends DefaultEvent {
    private MyVideo video;
    public VideoEvent(MyVideo video) {
        this.video = video;
    }
}
