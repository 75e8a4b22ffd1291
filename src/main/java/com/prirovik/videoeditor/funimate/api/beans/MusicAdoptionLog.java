package com.prirovik.videoeditor.funimate.api.beans;

import com.prirovik.music.beans.BaseLog;

/**
 * Log entry whose type is always "musicvideo.adoption", naming the track a video was recorded to.
 */
public class MusicAdoptionLog extends BaseLog {
    /**
     * Each field becomes a key of the posted JSON, so renaming one changes what is sent.
     */
    private String type = "musicvideo.adoption";
    private String audioType;
    private String audioId;

    public MusicAdoptionLog(String audioType, String audioId) {
        this.audioType = audioType;
        this.audioId = audioId;
    }
}
