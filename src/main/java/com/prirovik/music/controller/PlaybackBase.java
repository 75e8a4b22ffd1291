package com.prirovik.music.controller;

import com.prirovik.music.listener.MusicAlbumListener;

/**
 * Base for playback sources that report to a {@link MusicAlbumListener}.
 */
public abstract class PlaybackBase implements PlaybackSource {

    public MusicAlbumListener listener;

    /**
     * listener is public and may be null; the callbacks check it before use.
     */
    public PlaybackBase(MusicAlbumListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isActive() {
        // Defaults to inactive; subclasses with a pager override this.
        return false;
    }
}
