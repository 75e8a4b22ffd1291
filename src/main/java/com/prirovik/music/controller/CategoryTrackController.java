/*
 * Connects a paged loader for a category's audio list to a MusicAlbumListener. The constructor
 * creates the loader, registers the callback and reports the loader with onAlbumStart. play then
 * loads the next page and stop refreshes the list. The loader's start, finish and error events
 * reach the listener as onAlbumRefresh, onAlbumEnd and onAlbumError. release detaches the loader
 * and drops it, after which the other methods do nothing.
 */
package com.prirovik.music.controller;

import com.prirovik.http.HttpError;
import com.prirovik.http.lists.PagedListLoader;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.loader.CategoryAudioRequest;
import com.prirovik.music.listener.MusicAlbumListener;

/**
 * Controller for the audio list of a category.
 */
public class CategoryTrackController extends PlaybackBase {

    private CategoryAudioRequest request;

    /**
     * The callback exists before the constructor registers it, because field initializers run
     * first.
     */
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
                // Reports the controller's loader so that the listener receives the same object it
                // was given at start.
                listener.onAlbumEnd(CategoryTrackController.this.request);
            }
        }

        @Override
        public void onError(PagedListLoader request, HttpError error) {
            if (listener != null) {
                listener.onAlbumError(CategoryTrackController.this.request, error);
            }
        }
    };

    public CategoryTrackController(AudioCategory category, MusicAlbumListener listener) {
        super(listener);
        request = new CategoryAudioRequest(category);
        request.addListener(callback);
        // The argument is used directly, so a null listener causes a NullPointerException during
        // construction.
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
            // Removes the callback before releasing the loader, then clears the field so repeated
            // calls are harmless.
            request.removeListener(callback);
            request.release();
            request = null;
        }
    }

    @Override
    public boolean isActive() {
        // Returns false after release, and otherwise whatever isHasMore reports.
        return request != null ?
                request.isHasMore() : false;
    }
}
