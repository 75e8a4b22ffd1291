/*
 * Display side of the video list: shows a loading state, then the videos.
 */
package com.prirovik.videos.view;

import com.prirovik.videos.model.VideoInfo;

import java.util.List;

public interface VideoListView {
  void showVideos(List<VideoInfo> videos);

  void showLoading();
}
