/*
 * Treats a path as a supported video only if it ends in ".mp4" in any letter case and MediaApi
 * reports supported video for it.
 */
package com.prirovik.videos.util;

import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

public class VideoFileChecker {
  public static boolean isSupportedVideo(String path) {
    int index = path.lastIndexOf('.');
    if (index < 0) {
      return false;
    }
    // The extension keeps its dot, so "clip.MP4" gives ".MP4".
    String ext = path.substring(index);
    if (!".mp4".equalsIgnoreCase(ext)) {
      return false;
    }

    MediaInfo info = new MediaApi().getMediaInfo(path);
    return info != null && info.isSupportVideo();
  }
}
