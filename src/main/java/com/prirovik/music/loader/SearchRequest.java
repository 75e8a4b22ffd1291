/*
 * Fetches audio matching a keyword as a single page. setKeyword stores the keyword and calls
 * refresh, and loadPage sends one request built from it, with this object as the callback.
 * onCompleted passes back the items or the error code, then marks that no further pages exist.
 */
package com.prirovik.music.loader;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.beans.ListResponse;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.client.RequestFactory;

public class SearchRequest extends AudioBaseRequest {
    private String keyword;
    /**
     * Holds the request in flight; cancelLoading cancels and clears it.
     */
    private DelayedRequest request;

    public void setKeyword(final String value) {
        keyword = value;
        refresh();
    }

    @Override
    protected void loadPage() {
        request = RequestFactory.audioListRequest(keyword, this);
        request.execute();
    }
    
    @Override
    public void cancelLoading() {
        super.cancelLoading();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onCompleted(BaseRequest request, HttpResult result) {
        if (result.isDeliverable()) {
            ListResponse<Audio> response = result.getBody();
            // A deliverable result with no body finishes with null items rather than an error.
            onLoadFinished(response != null ? response.getItems() : null);
        } else {
            onError(result.getErrorCode());
        }
        // This runs in both branches, so paging stops after the first response whether it
        // succeeded or failed.
        markNoMore();
    }
}
