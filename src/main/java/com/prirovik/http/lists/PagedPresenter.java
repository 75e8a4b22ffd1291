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
 * Subclasses implement {@link #createLoader(String, BaseRequest.CompletionListener)} and {@link #onPlaybackStop()}.
 */
public abstract class PagedPresenter<T> extends PagedListLoader<T> implements BaseRequest.CompletionListener {
  /**
   * Holds the in-flight request so onAlbumRefresh can cancel it.
   */
  protected DelayedRequest loader;
  protected String nextUrl;

  @Override
  protected void onDownloadStart() {
    // A refresh must start from the first page, so the stale next link is dropped.
    nextUrl = null;
    super.onDownloadStart();
  }

  @Override
  protected void onDownloadComplete() {
    super.onDownloadComplete();
    String url = onPlaybackStart();
    // With no next link, onPlaybackStop supplies the URL, normally the first page.
    loader = createLoader(TextUtils.isEmpty(url) ? onPlaybackStop() : url, this);
    loader.execute();
  }

  /**
   * @return the next page url built by {@link UrlHelper}, or the empty next url as it is.
   */
  protected String onPlaybackStart() {
    // An empty or null link is returned as is so the caller can detect it.
    return TextUtils.isEmpty(nextUrl) ? nextUrl
        : UrlHelper.getInstance().buildUrl(nextUrl).toString();
  }

  /**
   * @return url to load when there is no next page url.
   */
  protected abstract String onPlaybackStop();

  /**
   * create request for the given url.
   * @param url Built by {@link #onPlaybackStart()} or {@link #onPlaybackStop()}
   * @param completionListener This request completion listener.
   * @return loader.
   */
  protected abstract DelayedRequest createLoader(String url, BaseRequest.CompletionListener completionListener);

  @Override
  public void resetPaging() {
    super.resetPaging();
    nextUrl = null;
  }

  @Override
  public void onAlbumRefresh() {
    super.onAlbumRefresh();
    // Cancels the outstanding request so its late result cannot mix into the refreshed list.
    if (loader != null) {
      loader.cancel();
      loader = null;
    }
  }

  @Override
  public void onCompleted(BaseRequest request, HttpResult response) {
    // A missing body counts as success with no items and also ends paging.
    if (response.isDeliverable()) {
      List<T> list;
      //noinspection unchecked
      PagedResponse<T> pagedResponse = (PagedResponse) response.getBody();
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
