/*
 * Pages through audio starting at ApiUrls.topSongsUrl, fetching each page with
 * RequestFactory.audioPageRequest.
 */
package com.prirovik.music.loader;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.music.client.ApiUrls;
import com.prirovik.music.client.RequestFactory;

public class LatestAudioRequest extends AudioBaseRequest {
    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.topSongsUrl();
    }

    @Override
    protected DelayedRequest createRequest(String url, BaseRequest.CompletionListener callback) {
        return RequestFactory.audioPageRequest(url, callback);
    }

}
