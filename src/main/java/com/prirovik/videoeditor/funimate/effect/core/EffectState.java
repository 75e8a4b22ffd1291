package com.prirovik.videoeditor.funimate.effect.core;

import com.prirovik.music.beans.Audio;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;

import java.util.List;

/**
 * Process-wide holder for the trim range, duration, extracted frames and audio of the clip being
 * edited; every caller shares one instance.
 */
public class EffectState {
    private static EffectState instance;

    private int startPosition;
    private int endPosition;
    private long duration;
    private List<ExtractedFrame> segments;
    private Audio audio;

    private EffectState() {
    }

    /**
     * Double-checked lazy creation; the field is not volatile, so visibility across threads rests
     * on the lock only for the creating thread.
     */
    public static EffectState getInstance() {
        if (instance == null) {
            synchronized (EffectState.class) {
                if (instance == null) {
                    instance = new EffectState();
                }
            }
        }
        return instance;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public long getDuration() {
        return duration;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public List<ExtractedFrame> getSegments() {
        return segments;
    }

    public void setSegments(List<ExtractedFrame> segments) {
        this.segments = segments;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    /**
     * Clears the shared list before dropping it, so any caller still holding the same list
     * reference sees it emptied too.
     */
    public void reset() {
        startPosition = 0;
        endPosition = 0;
        duration = 0;
        if (segments != null) {
            segments.clear();
            segments = null;
        }
        audio = null;

    }
}
