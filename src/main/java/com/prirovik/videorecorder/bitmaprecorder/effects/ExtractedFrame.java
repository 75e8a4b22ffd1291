package com.prirovik.videorecorder.bitmaprecorder.effects;

/**
 * A video frame saved as an image file: pts and duration in microseconds.
 */
public class ExtractedFrame {
    public final String path;
    public final long pts;
    public final int duration;

    public ExtractedFrame(String path, long pts, int duration) {
        this.path = path;
        this.pts = pts;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }
}
