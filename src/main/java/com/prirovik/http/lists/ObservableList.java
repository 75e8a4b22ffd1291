/*
 * An ArrayList that calls a single Listener after mutations made through its overridden methods,
 * so an owner can refresh views when the contents change.
 */
package com.prirovik.http.lists;

import java.util.ArrayList;
import java.util.Collection;

class ObservableList<T> extends ArrayList<T> {
  private Listener listener;

  ObservableList(Listener listener) {
    this.listener = listener;
  }

  /**
   * With a null listener, every mutation stays silent.
   */
  private void notifyChanged() {
    if (listener != null) {
      listener.onChanged();
    }
  }

  @Override
  public void add(int location, T object) {
    super.add(location, object);
    notifyChanged();
  }

  @Override
  public boolean add(T object) {
    super.add(object);
    notifyChanged();
    // Always returns true, since ArrayList.add always grows the list.
    return true;
  }

  @Override
  public boolean addAll(int index, Collection<? extends T> collection) {
    super.addAll(index, collection);
    notifyChanged();
    // Notifies even when the collection is empty and nothing changed, unlike clear and
    // remove(Object).
    return true;
  }

  @Override
  public boolean addAll(Collection<? extends T> collection) {
    super.addAll(collection);
    notifyChanged();
    return true;
  }

  @Override
  public void clear() {
    int originSize = size();
    super.clear();
    // Notifies only if something was removed; clearing an empty list stays silent.
    if (originSize != size()) {
      notifyChanged();
    }
  }

  @Override
  public T remove(int index) {
    T removed = super.remove(index);
    notifyChanged();
    return removed;
  }

  @Override
  public boolean remove(Object object) {
    boolean exists = super.remove(object);
    if (exists) {
      notifyChanged();
    }
    return exists;
  }

  @Override
  public boolean removeAll(Collection<?> collection) {
    throw new RuntimeException("Not Supported");
  }

  @Override
  public T set(int index, T object) {
    // Notifies even when the new element equals the old one.
    T old = super.set(index, object);
    notifyChanged();
    return old;
  }

  /**
   * A single callback that carries no detail about what changed.
   */
  interface Listener {
    void onChanged();
  }
}
