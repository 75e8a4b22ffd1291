/*
 * Connects a top-category loader to a MusicItemListener via start, pause and stop. The constructor
 * attaches the callback and reports the loader through onItemStart. start requests the next page
 * and pause refreshes. The loader's start, finish and error events become onItemRefresh, onItemEnd
 * and onItemError. stop removes the callback, releases the loader and clears it, so later start
 * and pause calls do nothing.
 */
package com.prirovik.music.controller;

import com.prirovik.http.HttpError;
import com.prirovik.http.lists.PagedListLoader;
import com.prirovik.music.loader.TopCategoryRequest;
import com.prirovik.music.listener.MusicItemListener;

/**
 * Controller for category playback source.
 */
public class RemoteTrackController extends ControllerBase {

    private TopCategoryRequest request;
    /**
     * The callback is initialised before the constructor body, so addListener never receives null.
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
                // Reports the controller's stored loader rather than the callback argument.
                listener.onItemEnd(RemoteTrackController.this.request);
            }
        }

        @Override
        public void onError(PagedListLoader request, HttpError error) {
            if (listener != null) {
                listener.onItemError(RemoteTrackController.this.request, error);
            }
        }
    };

    public RemoteTrackController(MusicItemListener itemListener) {
        super(itemListener);
        request = new TopCategoryRequest();
        request.addListener(callback);
        // This throws on a null listener, because the argument is used directly.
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
        // A second stop finds the field null and returns without touching the released loader.
        if (request != null) {
            request.removeListener(callback);
            request.release();
            request = null;
        }
    }
}
