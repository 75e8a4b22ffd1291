/*
 * Exposes a local-audio loader built from an Android Context as a playback source. The constructor
 * attaches the callback and announces the loader through onAlbumStart. play asks for the next page
 * and stop refreshes. Loader events are forwarded to the listener as refresh, end and error calls,
 * each guarded by a null check. release removes the callback, releases the loader and nulls it, so
 * every later call is a no-op.
 */
package com.prirovik.music.controller;

import android.content.Context;

import com.prirovik.http.HttpError;
import com.prirovik.http.lists.PagedListLoader;
import com.prirovik.music.loader.LocalAudioTask;
import com.prirovik.music.listener.MusicAlbumListener;

/**
 * Controller for local audio playlist from context query.
 */
public class ContextPlaybackController extends PlaybackBase {

    private LocalAudioTask request;
    /**
     * Created by a field initializer, so it is ready when the constructor calls addListener.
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
                // Hands over the controller's loader, not the callback's parameter.
                listener.onAlbumEnd(ContextPlaybackController.this.request);
            }
        }

        @Override
        public void onError(PagedListLoader request, HttpError error) {
            if (listener != null) {
                listener.onAlbumError(ContextPlaybackController.this.request, error);
            }
        }
    };

    public ContextPlaybackController(Context context, MusicAlbumListener listener) {
        super(listener);
        request = new LocalAudioTask(context);
        request.addListener(callback);
        // Throws if the listener argument is null, since the field's null check does not apply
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
            request.removeListener(callback);
            request.release();
            // Clearing the field makes play, stop and a second release skip their work and makes
            // isActive return false.
            request = null;
        }
    }

    @Override
    public boolean isActive() {
        return request != null ?
                request.isHasMore() : false;
    }
}
