package com.prirovik.music.loader;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.http.lists.PagedPresenter;
import com.prirovik.music.beans.Audio;

/**
 * Base for paged Audio lists; returns null for the URL and loader unless a subclass overrides
 * them.
 */
public abstract class AudioBaseRequest extends PagedPresenter<Audio> {
    @Override
    protected String onPlaybackStop() {
        return null;
    }

    @Override
    protected DelayedRequest createLoader(String nextToken, BaseRequest.CompletionListener callback) {
        return null;
    }
}
