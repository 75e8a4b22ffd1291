/*
 * Builds DelayedRequest objects for the music API. newRequest sets up the common listener chain:
 * platform headers, a GzipDecoder, an EnvelopeInterceptor given the expected response type, and a
 * LinkHeaderParser. The page and list requests add a URL, a completion listener and a ResourceType
 * listener on top of that chain. logRequest is built separately as a JSON POST to the logs URL,
 * with the log attached as the request's tag.
 */
package com.prirovik.music.client;

import com.google.gson.reflect.TypeToken;
import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.http.beans.ListResponse;
import com.prirovik.http.interceptors.EnvelopeInterceptor;
import com.prirovik.http.interceptors.GzipDecoder;
import com.prirovik.http.interceptors.JsonEncoder;
import com.prirovik.http.interceptors.LinkHeaderParser;
import com.prirovik.http.interceptors.PlatformHeaders;
import com.prirovik.http.interceptors.ResourceType;
import com.prirovik.http.paging.PagedResponse;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.beans.BaseLog;

public class RequestFactory {

    public static DelayedRequest audioPageRequest(String url, BaseRequest.CompletionListener listener) {
        // The anonymous TypeToken subclass keeps the generic type PagedResponse<Audio> available
        // at runtime for Gson.
        DelayedRequest req = newRequest(new TypeToken<PagedResponse<Audio>>() {});
        req.setUrl(url).setListener(listener).
                addListener(ResourceType.AUDIO_PAGE_LIST).
                addHeader("Cache-Control", cacheControl(7200));
        return req;
    }

    public static DelayedRequest audioCategoryPageRequest(String url, BaseRequest.CompletionListener listener) {
        DelayedRequest req = newRequest(new TypeToken<PagedResponse<AudioCategory>>() {});
        req.setUrl(url).setListener(listener).
                addListener(ResourceType.AUDIO_CATEGORY_PAGE_LIST).
                addHeader("Cache-Control", cacheControl(7200));
        return req;
    }

    private static String cacheControl(int maxStale_sec) {
        return "max-stale=" + maxStale_sec;
    }

    public static DelayedRequest audioListRequest(String searchKey, BaseRequest.CompletionListener listener) {
        final String url = ApiUrls.searchUrl(searchKey);
        // Search results are a ListResponse rather than a paged one, and the request sends no
        // Cache-Control header.
        DelayedRequest req = newRequest(new TypeToken<ListResponse<Audio>>(){});
        req.setUrl(url)
                .addListener(ResourceType.AUDIO_LIST)
                .setListener(listener);
        return req;
    }

    public static <T> DelayedRequest newRequest(TypeToken<T> type) {
        return (DelayedRequest) new DelayedRequest()
                .addGlobalListener(new PlatformHeaders())
                .addListener(new GzipDecoder())
                .addListener(new EnvelopeInterceptor(type))
                .addListener(new LinkHeaderParser());
    }

    public static DelayedRequest logRequest(BaseLog log, BaseRequest.CompletionListener listener) {
        String url = ApiUrls.logsUrl();
        DelayedRequest req = new DelayedRequest();
        // Unlike newRequest, this chain adds only PlatformHeaders and a JsonEncoder, with no gzip
        // or envelope listeners.
        req.post()
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addGlobalListener(new PlatformHeaders())
                .addGlobalListener(new JsonEncoder());

        req.setBodyChecker(null)
                .setUrl(url).setTag(log).setListener(listener);
        return req;
    }

}
