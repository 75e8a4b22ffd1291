/*
 * A playback source with no loader. Each call to play reports a newly created AudioRequest
 * straight to onAlbumEnd. stop and release do nothing, and isActive stays false as inherited.
 */
package com.prirovik.music.controller;

import com.prirovik.music.loader.AudioRequest;
import com.prirovik.music.listener.MusicAlbumListener;

/**
 * Playback source that reports a new {@link AudioRequest} when played.
 */
public class LocalPlaybackController extends PlaybackBase {
    public LocalPlaybackController(MusicAlbumListener listener) {
        super(listener);
    }

    @Override
    public void play() {
        // Calls the listener without a null check, so a null listener throws here.
        listener.onAlbumEnd(new AudioRequest());
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }
}
