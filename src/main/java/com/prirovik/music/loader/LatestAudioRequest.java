package com.prirovik.music.loader;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.music.client.ApiUrls;
import com.prirovik.music.client.RequestFactory;

/**
 * Pages songs from the top songs URL.
 */
public class LatestAudioRequest extends AudioBaseRequest {
    @Override
    protected String onPlaybackStop() {
        return ApiUrls.topSongsUrl();
    }

    @Override
    protected DelayedRequest createLoader(String nextToken, BaseRequest.CompletionListener callback) {
        return RequestFactory.audioPageRequest(nextToken, callback);
    }

}
