package com.prirovik.music.loader;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.http.lists.PagedPresenter;
import com.prirovik.music.beans.Audio;

/**
 * Base for paged Audio lists; returns null for the URL and request unless a subclass overrides
 * them.
 */
public abstract class AudioBaseRequest extends PagedPresenter<Audio> {
    @Override
    protected String getFirstPageUrl() {
        return null;
    }

    @Override
    protected DelayedRequest createRequest(String url, BaseRequest.CompletionListener callback) {
        return null;
    }
}
