/*
 * Holds a list of loaded items and tells registered listeners when a load starts, when it finishes
 * and when the data changes. Subclasses implement fetchData and report results through onLoaded.
 * After restart, the first onLoaded clears the old items before adding the new ones; any other
 * onLoaded appends. A disabled loader refuses startLoad until reset or restart enables it again.
 * destroy drops all listeners before it calls reset, so the change notification from reset reaches
 * no one.
 */
package com.prirovik.videos.loader2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoader<D> {
  private boolean loading;
  protected boolean started;
  protected boolean enabled = true;

  private ArrayList<LoaderListener> listeners = new ArrayList<>();
  private ArrayList<D> items = new ArrayList<>();

  protected BaseLoader() {
  }

  public void addListener(LoaderListener listener) {
    listeners.add(listener);
  }

  /**
   * When disabled, this also clears started, so a later onLoaded appends instead of replacing the
   * items.
   */
  public boolean startLoad() {
    if (!isEnabled()) {
      started = false;
      return false;
    }
    loading = true;
    notifyLoadStart();
    fetchData();
    return true;
  }

  protected abstract void fetchData();

  public void reset() {
    enabled = true;

    onPrepare();
    clearItems();

    notifyChanged();
  }

  public void restart() {
    enabled = true;

    started = true;
    onPrepare();
    onStart();
    startLoad();
  }

  public void onPrepare() {
  }

  public void setItems(List<D> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyChanged();
  }

  public List<D> getItems() {
    // Returns a copy, so callers cannot change the loader's own list.
    return new ArrayList<>(items);
  }

  public void destroy() {
    onPrepare();

    listeners.clear();

    reset();
  }

  public boolean isEnabled() {
    return enabled;
  }

  protected void onStart() {
  }

  protected void notifyLoadStart() {
    loading = true;
    for (LoaderListener l : listeners) {
      l.onLoadStart(this);
    }
  }

  protected void onLoaded(List<D> items) {
    loading = false;

    // The first result after a restart replaces the old items
    if (started) {
      started = false;

      clearItems();
    }

    // A null result still ends the load and notifies listeners, but adds nothing.
    if (items != null) {
      this.items.addAll(items);
    }

    for (LoaderListener l : listeners) {
      l.onLoadFinish(this);
    }

    notifyChanged();
  }

  protected void clearItems() {
    items.clear();
  }

  protected void disable() {
    enabled = false;
  }

  protected void notifyChanged() {
    for (LoaderListener l : listeners) {
      l.onDataChanged(this);
    }
  }

  public interface LoaderListener {
    void onLoadStart(BaseLoader loader);

    void onLoadFinish(BaseLoader loader);

    void onDataChanged(BaseLoader loader);
  }
}
