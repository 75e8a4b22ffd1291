package com.prirovik.music.controller;

import com.prirovik.music.listener.MusicItemListener;

/**
 * Controller wrapper for {@link PlaybackControl}
 */
public abstract class ControllerBase implements PlaybackControl {

    protected MusicItemListener listener;

    /**
     * The listener is stored as given and may be null; the callbacks check it before use.
     */
    public ControllerBase(MusicItemListener listener) {
        this.listener = listener;
    }
}
