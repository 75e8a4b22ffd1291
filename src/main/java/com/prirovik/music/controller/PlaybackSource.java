/*
 * Operations every playback controller offers: query for more content, play, stop, release.
 */
package com.prirovik.music.controller;

/**
 * Playback management.
 */
public interface PlaybackSource {

    boolean isActive();

    void play();

    void stop();

    void release();
}
