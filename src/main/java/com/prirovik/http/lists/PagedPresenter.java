package com.prirovik.http.lists;

import android.text.TextUtils;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.DelayedRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.UrlHelper;
import com.prirovik.http.paging.PagedResponse;

import java.util.List;

/**
 * @param <T> The type of the item in this presenter.
 *
 * Subclasses implement {@link #createRequest(String, BaseRequest.CompletionListener)} and {@link #getFirstPageUrl()}.
 */
public abstract class PagedPresenter<T> extends PagedListLoader<T> implements BaseRequest.CompletionListener {
  /**
   * Holds the in-flight request so cancelLoading can cancel it.
   */
  protected DelayedRequest pageRequest;
  protected String nextUrl;

  @Override
  protected void onRefresh() {
    // A refresh must start from the first page, so the stale next link is dropped.
    nextUrl = null;
    super.onRefresh();
  }

  @Override
  protected void loadPage() {
    super.loadPage();
    String url = getNextPageUrl();
    // With no next link, getFirstPageUrl supplies the URL.
    pageRequest = createRequest(TextUtils.isEmpty(url) ? getFirstPageUrl() : url, this);
    pageRequest.execute();
  }

  /**
   * @return the next page url built by {@link UrlHelper}, or the empty next url as it is.
   */
  protected String getNextPageUrl() {
    // An empty or null link is returned as is so the caller can detect it.
    return TextUtils.isEmpty(nextUrl) ? nextUrl
        : UrlHelper.getInstance().buildUrl(nextUrl).toString();
  }

  /**
   * @return url to load when there is no next page url.
   */
  protected abstract String getFirstPageUrl();

  /**
   * create request for the given url.
   * @param url Built by {@link #getNextPageUrl()} or {@link #getFirstPageUrl()}
   * @param completionListener This request completion listener.
   * @return the request.
   */
  protected abstract DelayedRequest createRequest(String url, BaseRequest.CompletionListener completionListener);

  @Override
  public void resetPaging() {
    super.resetPaging();
    nextUrl = null;
  }

  @Override
  public void cancelLoading() {
    super.cancelLoading();
    // Cancels the outstanding request so its late result cannot mix into the refreshed list.
    if (pageRequest != null) {
      pageRequest.cancel();
      pageRequest = null;
    }
  }

  @Override
  public void onCompleted(BaseRequest request, HttpResult response) {
    // A missing body counts as success with no items and also ends paging.
    if (response.isDeliverable()) {
      List<T> list;
      PagedResponse<T> pagedResponse = response.getBody();
      if (pagedResponse != null) {
        nextUrl = pagedResponse.getNext();
        list = pagedResponse.getItems();
      } else {
        nextUrl = null;
        list = null;
      }
      // No next link means this was the last page; hasMore turns false after this page is added.
      if (TextUtils.isEmpty(nextUrl)) {
        markNoMore();
      }
      onLoadFinished(list);
    } else {
      onError(response.getErrorCode());
    }
  }
}
