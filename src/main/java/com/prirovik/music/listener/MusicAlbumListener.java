package com.prirovik.music.listener;

import com.prirovik.http.HttpError;
import com.prirovik.music.loader.AudioBaseRequest;

/**
 * Load callbacks of a track list.
 */
public interface MusicAlbumListener {

    /**
     * Every callback except onAlbumRefresh names the request it concerns.
     */
    void onAlbumStart(AudioBaseRequest album);

    void onAlbumRefresh();

    void onAlbumEnd(AudioBaseRequest album);

    /**
     * The load failed.
     */
    void onAlbumError(AudioBaseRequest album, HttpError error);
}
