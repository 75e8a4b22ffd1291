/*
 * Connects a paged loader for one category's details to a MusicAlbumListener. The constructor
 * builds the loader, attaches the callback and announces the loader through onAlbumStart. After
 * that, play fetches the next page and stop calls refresh. The callback turns the loader's start,
 * finish and error events into onAlbumRefresh, onAlbumEnd and onAlbumError. Once release runs,
 * every method does nothing and isActive returns false.
 */
package com.prirovik.music.controller;

import com.prirovik.http.HttpError;
import com.prirovik.http.lists.PagedListLoader;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.loader.CategoryDetailRequest;
import com.prirovik.music.listener.MusicAlbumListener;

/**
 * Controller for the detail list of an audio category.
 */
public class CategoryPlaybackController extends PlaybackBase {

    private CategoryDetailRequest request;

    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor registers it.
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
                // Passes the controller's own loader rather than the callback argument, so the
                // listener gets the object it received in onAlbumStart.
                listener.onAlbumEnd(CategoryPlaybackController.this.request);
            }
        }

        @Override
        public void onError(PagedListLoader request, HttpError error) {
            if (listener != null) {
                listener.onAlbumError(CategoryPlaybackController.this.request, error);
            }
        }
    };

    public CategoryPlaybackController(AudioCategory category, MusicAlbumListener listener) {
        super(listener);
        request = new CategoryDetailRequest(category);
        request.addListener(callback);
        // Uses the constructor argument instead of the checked field, so a null listener throws
        // here.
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
            // The callback is removed before the loader is released and the field is cleared, so a
            // second release, play or stop does nothing.
            request.removeListener(callback);
            request.release();
            request = null;
        }
    }

    @Override
    public boolean isActive() {
        // True only while the loader is still held and it reports that more pages remain.
        return request != null ?
                request.isHasMore() : false;
    }
}
