package com.prirovik.music.controller;

import com.prirovik.music.listener.MusicItemListener;

/**
 * Controller wrapper for {@link PlaybackControl}
 */
public abstract class ControllerBase implements PlaybackControl {

    protected MusicItemListener host;

    /**
     * The host is stored as given and may be null; the callbacks check it before use.
     */
    public ControllerBase(MusicItemListener host) {
        this.host = host;
    }
}
