/*
 * Log record holding caller-supplied content plus a fixed type label, built on BaseLog.
 */
package com.prirovik.videoeditor.funimate.api.beans;

import com.prirovik.music.beans.BaseLog;

public class FeedbackLog extends BaseLog {
    private String type = "musicvideo.feedback";
    private String content;

    public FeedbackLog(String content) {
        this.content = content;
    }
}
