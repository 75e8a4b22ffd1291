/*
 * Turns a search loader into a playback source that is driven by a keyword. setKeyword stores the
 * words and calls play. Both play and stop hand the stored keyword to the loader again. Loader
 * events go to the listener as refresh, end and error calls. isActive is not overridden, so it
 * always returns false. release detaches and drops the loader.
 */
package com.prirovik.music.controller;

import com.prirovik.http.HttpError;
import com.prirovik.http.lists.PagedListLoader;
import com.prirovik.music.loader.SearchRequest;
import com.prirovik.music.listener.MusicAlbumListener;

/**
 * Controller for playback source from text search.
 */
public class StreamPlaybackController extends PlaybackBase {

    /**
     * Stays null until setKeyword is called, so an earlier play or stop passes null to the loader.
     */
    private String keyword;
    private SearchRequest request;
    private PagedListLoader.LoadCallback callback = new PagedListLoader.LoadCallback() {
        @Override
        public void onStart(PagedListLoader request) {
            if (listener != null) {
                listener.onAlbumRefresh();
            }
        }

        @Override
        public void onFinish(PagedListLoader request) {
            if (listener != null) {
                // Passes the controller's loader, the same object reported in onAlbumStart.
                listener.onAlbumEnd(StreamPlaybackController.this.request);
            }
        }

        @Override
        public void onError(PagedListLoader request, HttpError error) {
            if (listener != null) {
                listener.onAlbumError(StreamPlaybackController.this.request, error);
            }
        }
    };

    public StreamPlaybackController(MusicAlbumListener listener) {
        super(listener);
        request = new SearchRequest();
        request.addListener(callback);
        listener.onAlbumStart(request);
    }

    public void setKeyword(String words) {
        keyword = words;
        // Goes through play, so a keyword set after release is stored but never reaches a loader.
        play();
    }

    @Override
    public void play() {
        if (request != null) {
            request.setKeyword(keyword);
        }
    }

    @Override
    public void stop() {
        if (request != null) {
            // Does the same as play, resending the current keyword.
            request.setKeyword(keyword);
        }
    }

    @Override
    public void release() {
        if (request != null) {
            // Removes the callback before releasing the loader, then clears the field so later
            // calls become no-ops.
            request.removeListener(callback);
            request.release();
            request = null;
        }
    }
}
