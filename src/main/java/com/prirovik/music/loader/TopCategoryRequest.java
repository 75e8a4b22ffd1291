package com.prirovik.music.loader;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.music.client.ApiUrls;
import com.prirovik.music.client.RequestFactory;

/**
 * Pages the top-level categories.
 */
public class TopCategoryRequest extends CategoryRequest {
    @Override
    protected String onPlaybackStop() {
        return ApiUrls.categoriesUrl();
    }

    @Override
    protected DelayedRequest createLoader(String nextToken, BaseRequest.CompletionListener callback) {
        return RequestFactory.audioCategoryPageRequest(nextToken, callback);
    }

}
