/*
 * Loads pages of audio for one category, keyed by the category's id through
 * ApiUrls.dubCategoryUrl. Each page is fetched with RequestFactory.audioPageRequest.
 */
package com.prirovik.music.loader;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.client.ApiUrls;
import com.prirovik.music.client.RequestFactory;

public class CategoryDetailRequest extends AudioBaseRequest {
    private AudioCategory category;

    /**
     * The category must be non-null, because getFirstPageUrl reads its id.
     */
    public CategoryDetailRequest(AudioCategory category) {
        this.category = category;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.dubCategoryUrl(this.category.getId());
    }

    @Override
    protected DelayedRequest createRequest(String url, BaseRequest.CompletionListener callback) {
        return RequestFactory.audioPageRequest(url, callback);
    }

}
