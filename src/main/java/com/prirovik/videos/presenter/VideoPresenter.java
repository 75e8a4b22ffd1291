/*
 * Contract for presenters: start loading data, and release it when done.
 */
package com.prirovik.videos.presenter;

public interface VideoPresenter {
  void startLoad();

  void release();
}
