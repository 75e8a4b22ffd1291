/*
 * Drives a category-list loader for a MusicItemListener through the PlaybackControl calls. The
 * constructor registers the callback and reports the loader with onItemStart. start loads the next
 * page, pause refreshes the list, and stop detaches the callback, releases the loader and drops
 * it. Loader events arrive at the listener as onItemRefresh, onItemEnd and onItemError. Once stop
 * has run, start and pause do nothing.
 */
package com.prirovik.music.controller;

import com.prirovik.http.HttpError;
import com.prirovik.http.lists.PagedListLoader;
import com.prirovik.music.loader.CategoryListRequest;
import com.prirovik.music.listener.MusicItemListener;

/**
 * Controller for category playback source.
 */
public class RemotePlaybackController extends ControllerBase {

    private CategoryListRequest request;
    /**
     * Field initializers run before the constructor body, so this callback is non-null when it is
     * registered.
     */
    private PagedListLoader.LoadCallback callback = new PagedListLoader.LoadCallback() {
        @Override
        public void onStart(PagedListLoader request) {
            if (listener != null) {
                listener.onItemRefresh();
            }
        }

        @Override
        public void onFinish(PagedListLoader request) {
            if (listener != null) {
                // Gives the listener the controller's loader, matching the object passed to
                // onItemStart.
                listener.onItemEnd(RemotePlaybackController.this.request);
            }
        }

        @Override
        public void onError(PagedListLoader request, HttpError error) {
            if (listener != null) {
                listener.onItemError(RemotePlaybackController.this.request, error);
            }
        }
    };

    public RemotePlaybackController(MusicItemListener itemListener) {
        super(itemListener);
        request = new CategoryListRequest();
        request.addListener(callback);
        // This runs after the listener is attached and uses the constructor argument, so it throws
        // on a null listener.
        itemListener.onItemStart(request);
    };

    @Override
    public void start() {
        if (request != null) {
            request.loadNextPage();
        }
    }

    @Override
    public void pause() {
        if (request != null) {
            request.refresh();
        }
    }

    @Override
    public void stop() {
        // The null check makes a repeated stop harmless, because the first call clears the field.
        if (request != null) {
            request.removeListener(callback);
            request.release();
            request = null;
        }
    }
}
