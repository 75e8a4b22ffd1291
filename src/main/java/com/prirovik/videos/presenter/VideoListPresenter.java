/*
 * Connects a VideoLoader to a VideoListView. startLoad shows the loading state and restarts the
 * loader, and each data change pushes the loader's items to the view. release destroys the loader,
 * which also removes this presenter as a listener.
 */
package com.prirovik.videos.presenter;

import android.content.Context;

import com.prirovik.videos.loader.SimpleLoadListener;
import com.prirovik.videos.loader.VideoLoader;
import com.prirovik.videos.loader2.BaseLoader;
import com.prirovik.videos.view.VideoListView;

public class VideoListPresenter extends SimpleLoadListener implements VideoPresenter {
  private VideoListView view;
  private VideoLoader loader;

  public VideoListPresenter(Context context, VideoListView view) {
    this.view = view;

    loader = new VideoLoader(context);
    loader.addListener(this);
  }

  @Override
  public void startLoad() {
    view.showLoading();
    loader.restart();
  }

  @Override
  public void release() {
    loader.destroy();
  }

  @Override
  public void onDataChanged(BaseLoader loader) {
    // Reads the presenter's own loader field, because the parameter shadows it.
    view.showVideos(this.loader.getItems());
  }
}
