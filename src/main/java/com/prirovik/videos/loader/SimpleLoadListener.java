package com.prirovik.videos.loader;

import com.prirovik.videos.loader2.BaseLoader;

/**
 * A loader listener that ignores every callback; subclasses override the ones they need.
 */
public class SimpleLoadListener implements BaseLoader.LoaderListener {
  /**
   * Every callback is empty, so a subclass overrides only what it reacts to.
   */
  @Override
  public void onLoadStart(BaseLoader loader) {
  }

  @Override
  public void onLoadFinish(BaseLoader loader) {
  }

  @Override
  public void onDataChanged(BaseLoader loader) {
  }
}
