/*
 * Loads pages of audio for one category. The first page URL comes from ApiUrls.categoryUrl with
 * the category's name, and each page is fetched through RequestFactory.audioPageRequest.
 */
package com.prirovik.music.loader;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.client.ApiUrls;
import com.prirovik.music.client.RequestFactory;

public class CategoryAudioRequest extends AudioBaseRequest {
    private AudioCategory category;

    /**
     * The category must be non-null, because getFirstPageUrl reads its name.
     */
    public CategoryAudioRequest(AudioCategory category) {
        this.category = category;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.categoryUrl(this.category.getName());
    }

    @Override
    protected DelayedRequest createRequest(String url, BaseRequest.CompletionListener callback) {
        return RequestFactory.audioPageRequest(url, callback);
    }

}
