package com.prirovik.music.controller;

import com.prirovik.music.listener.MusicAlbumListener;

/**
 * Base for playback sources that report to a {@link MusicAlbumListener}.
 */
public abstract class PlaybackBase implements PlaybackSource {

    public MusicAlbumListener playlist;

    /**
     * playlist is public and may be null; the callbacks check it before use.
     */
    public PlaybackBase(MusicAlbumListener playlist) {
        this.playlist = playlist;
    }

    @Override
    public boolean isActive() {
        // Defaults to inactive; subclasses with a pager override this.
        return false;
    }
}
