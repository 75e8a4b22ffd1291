/*
 * Drives paged loading for a list view. loadNextPage triggers the subclass's loadPage, the
 * subclass reports back through onLoadFinished or onError, and item changes flow from the
 * observable list to the attached adapter. Load callbacks are posted to a Handler on the
 * constructing thread's looper, or on the main looper if that thread has none, so listeners run
 * there. The hasMore and refreshing flags decide whether another page is requested and whether
 * results replace or extend the items.
 */
package com.prirovik.http.lists;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.prirovik.http.HttpError;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps paged items in an observable list and notifies the adapter and load callbacks.
 *
 *   1. Load a page in {@link #loadPage()}, then pass the result to onLoadFinished or onError.
 *   2. Call {@link #loadNextPage()} to load the first page.
 *   3. Call {@link #loadNextPage()} when list view about to end.
 *   4. Implements a ListAdapter, get item count information from getItemCount.
 */
public abstract class PagedListLoader<Data> implements ObservableList.Listener {
  /**
   * Starts true. markNoMore clears it; resetPaging and refresh set it again.
   */
  protected boolean hasMore = true;
  /**
   * Set by refresh, so the next onLoadFinished clears old items before adding the new page.
   */
  protected boolean refreshing;
  private boolean loading;

  /**
   * Created with this loader as its listener, so each mutation reaches onChanged.
   */
  private ObservableList<Data> items;
  private ArrayList<LoadCallback> listeners;

  /**
   * Only one adapter is notified, and the BaseAdapter takes priority over the RecyclerView
   * adapter.
   */
  private BaseAdapter baseAdapter;
  private RecyclerView.Adapter recyclerAdapter;

  // callbacks
  private Runnable startRunnable;
  /**
   * Each runnable is created once, so cancelLoading can remove pending posts by identity.
   */
  private Runnable finishRunnable;
  private Runnable errorRunnable;

  private final Handler handler;
  /**
   * Read by errorRunnable when it runs. Two onError calls before it runs both report the later
   * error.
   */
  private HttpError error;

  protected PagedListLoader() {
    listeners = new ArrayList<>();
    items = new ObservableList<>(this);

    // A Handler needs a looper; threads without one fall back to the main thread.
    Looper myLooper = Looper.myLooper();
    if (myLooper == null) {
      myLooper = Looper.getMainLooper();
    }
    handler = new Handler(myLooper);

    startRunnable = new Runnable() {
      @Override
      public void run() {
        // loading is true while a page load is running and false after finish or error.
        loading = true;
        for (LoadCallback listener : listeners) {
          listener.onStart(PagedListLoader.this);
        }
      }
    };

    finishRunnable = new Runnable() {
      @Override
      public void run() {
        loading = false;
        for (LoadCallback listener : listeners) {
          listener.onFinish(PagedListLoader.this);
        }
      }
    };

    errorRunnable = new Runnable() {
      @Override
      public void run() {
        loading = false;
        for (LoadCallback listener : listeners) {
          listener.onError(PagedListLoader.this, error);
        }
      }
    };
  }

  /**
   * Duplicates are allowed, and each registration receives its own callbacks.
   */
  public void addListener(LoadCallback callback) {
    listeners.add(callback);
  }

  public void removeListener(LoadCallback callback) {
    listeners.remove(callback);
  }

  public void setAdapter(BaseAdapter adapter) {
    this.baseAdapter = adapter;
  }

  /**
   * With no more pages, ends any refresh and returns false. Otherwise it posts the start callback,
   * calls loadPage synchronously and returns true.
   */
  public boolean loadNextPage() {
    if (!isHasMore()) {
      refreshing = false;
      return false;
    }
    loading = true;
    // On the handler's own thread, onStart runs only after loadPage returns, because the post is
    // queued.
    onStartLoading();
    loadPage();
    return true;
  }

  protected void loadPage() {
  }

  /**
   * Leaves refreshing unchanged and does not cancel a load already in flight.
   */
  public void resetPaging() {
    hasMore = true;
    clearItems();
  }

  /**
   * Queued finish and error posts are dropped before onRefresh and the new load begin.
   */
  public void refresh() {
    hasMore = true;
    refreshing = true;
    cancelLoading();
    onRefresh();
    loadNextPage();
  }

  public void cancelLoading() {
    // Synchronizing on the handler matches the posting methods, so removals and posts do not
    // interleave.
    synchronized (handler) {
      handler.removeCallbacks(startRunnable);
      handler.removeCallbacks(finishRunnable);
      handler.removeCallbacks(errorRunnable);
    }
  }

  public int getItemCount() {
    return items.size();
  }

  public Data getItem(int position) {
    return items.get(position);
  }

  public void release() {
    cancelLoading();
    listeners.clear();
    baseAdapter = null;
    recyclerAdapter = null;
    // Adapters are detached before the items are cleared, so clearing triggers no
    // notifyDataSetChanged.
    resetPaging();
  }

  public boolean isHasMore() {
    return hasMore;
  }

  protected void onRefresh() {
  }

  protected void onStartLoading() {
    synchronized (handler) {
      handler.post(startRunnable);
    }
  }

  /**
   * On a refresh, old items are cleared only when the new page arrives, so the list keeps its old
   * content while reloading. Example: with 20 items, a refresh returning 10 ends with 10. A null
   * page still clears them.
   */
  protected void onLoadFinished(List<Data> data) {
    if (refreshing) {
      refreshing = false;
      clearItems();
    }
    if (data != null) {
      addItems(data);
    }
    synchronized (handler) {
      handler.post(finishRunnable);
    }
  }

  protected void addItems(List<Data> data) {
    items.addAll(data);
  }

  protected void clearItems() {
    items.clear();
  }

  protected void markNoMore() {
    hasMore = false;
  }

  /**
   * Leaves refreshing set, so after a failed refresh the old items remain and the next successful
   * load still replaces them.
   */
  protected void onError(HttpError error) {
    this.error = error;
    synchronized (handler) {
      handler.post(errorRunnable);
    }
  }

  public interface LoadCallback {
    void onStart(PagedListLoader loader);
    void onError(PagedListLoader loader, HttpError error);
    void onFinish(PagedListLoader loader);
  }

  /**
   * Runs synchronously on whichever thread mutated the items.
   */
  @Override
  public void onChanged() {
    if (baseAdapter != null) {
      baseAdapter.notifyDataSetChanged();
    } else if (recyclerAdapter != null) {
      recyclerAdapter.notifyDataSetChanged();
    }
  }
}
