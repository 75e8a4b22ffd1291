/*
 * Feeds a latest-audio loader to a MusicAlbumListener. The constructor registers the callback and
 * reports the loader with onAlbumStart. play loads the next page and stop refreshes. Only finish
 * and error events reach the listener, as onAlbumEnd and onAlbumError. isActive is inherited and
 * always returns false. release detaches and drops the loader, after which play and stop do
 * nothing.
 */
package com.prirovik.music.controller;

import com.prirovik.http.HttpError;
import com.prirovik.http.lists.PagedListLoader;
import com.prirovik.music.loader.LatestAudioRequest;
import com.prirovik.music.listener.MusicAlbumListener;

/**
 * Controller for latest audio list.
 */
public class TrackPlaybackController extends PlaybackBase {

    private LatestAudioRequest request;
    /**
     * Built by a field initializer, so it exists before the constructor attaches it.
     */
    private PagedListLoader.LoadCallback callback = new PagedListLoader.LoadCallback() {
        @Override
        public void onStart(PagedListLoader request) {
            // Unlike the other sources, starting a load sends no refresh to the listener.
            if (listener != null) {
            }
        }

        @Override
        public void onFinish(PagedListLoader request) {
            if (listener != null) {
                // Reports the controller's loader rather than the callback's parameter.
                listener.onAlbumEnd(TrackPlaybackController.this.request);
            }
        }

        @Override
        public void onError(PagedListLoader request, HttpError error) {
            if (listener != null) {
                listener.onAlbumError(TrackPlaybackController.this.request, error);
            }
        }
    };

    public TrackPlaybackController(MusicAlbumListener listener) {
        super(listener);
        request = new LatestAudioRequest();
        request.addListener(callback);
        // Uses the argument directly, so a null listener throws during construction.
        listener.onAlbumStart(request);
    }

    @Override
    public void play() {
        if (request != null) {
            request.loadNextPage();
        }
    }

    @Override
    public void stop() {
        if (request != null) {
            request.refresh();
        }
    }

    @Override
    public void release() {
        if (request != null) {
            // The callback is removed first, and the field is nulled last so that repeated calls
            // are skipped.
            request.removeListener(callback);
            request.release();
            request = null;
        }
    }
}
