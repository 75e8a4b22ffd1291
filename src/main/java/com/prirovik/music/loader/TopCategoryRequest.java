/*
 * Pages through categories starting at ApiUrls.categoriesUrl, fetching each page with
 * RequestFactory.audioCategoryPageRequest.
 */
package com.prirovik.music.loader;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.music.client.ApiUrls;
import com.prirovik.music.client.RequestFactory;

public class TopCategoryRequest extends CategoryRequest {
    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.categoriesUrl();
    }

    @Override
    protected DelayedRequest createRequest(String url, BaseRequest.CompletionListener callback) {
        return RequestFactory.audioCategoryPageRequest(url, callback);
    }

}
