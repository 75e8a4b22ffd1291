/*
 * Process-wide holder for the width, height, duration, extracted frames and audio of the clip
 * being edited; one lazily created instance is shared by all callers. Setters store the values as
 * given, and reset() returns every field to zero or null.
 */
package com.prirovik.videoeditor.funimate.effect.core;

import com.prirovik.music.beans.Audio;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;

import java.util.List;

/**
 * Process-wide holder for the frame size, duration, extracted frames and audio of the clip being
 * edited; every caller shares one instance.
 */
public class EffectState {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static EffectState instance;

    private int width;
    private int height;
    private long duration;
    private List<ExtractedFrame> segments;
    private Audio audio;

    private EffectState() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so later
     * calls return without synchronizing.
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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

    /**
     * Keeps the caller's list itself rather than a copy, so changes made on either side are
     * visible to the other.
     */
    public void setSegments(List<ExtractedFrame> segments) {
        this.segments = segments;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void reset() {
        width = 0;
        height = 0;
        duration = 0;
        if (segments != null) {
            // Clears the stored list before dropping it, which also empties any list the caller
            // passed to setSegments.
            segments.clear();
            segments = null;
        }
        audio = null;

    }
}
