package com.prirovik.music.controller;

/**
 * Control of a paged item list.
 */
public interface PlaybackControl {
    /**
     * Contract for paged lists that report to a MusicItemListener.
     */
    void start();

    void pause();

    void stop();
}
