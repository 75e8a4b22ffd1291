/*
 * Lists the media store's videos, newest added first, keeping only rows that have a path and that
 * VideoFileChecker accepts. fetchData runs the query on a new background thread and posts the
 * finished list to the main looper, where onLoaded hands it to BaseLoader.
 */
package com.prirovik.videos.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.prirovik.videos.loader2.BaseLoader;
import com.prirovik.videos.model.VideoInfo;
import com.prirovik.videos.util.VideoFileChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's videos that the editor can open, newest first, from the media store.
 */
public class VideoLoader extends BaseLoader<VideoInfo> {
  private Context context;
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  public VideoLoader(Context context) {
    // Only the application context is kept, so the loader holds no reference to the context it was
    // given.
    this.context = context.getApplicationContext();
  }

  /**
   * Queries and checks each file off the main thread, then reports the list on the main thread.
   */
  @Override
  protected void fetchData() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        final List<VideoInfo> videos = loadVideos();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            // onLoaded is called on the main thread, and only after the whole list has been built.
            onLoaded(videos);
          }
        });
      }
    }).start();
  }

  private List<VideoInfo> loadVideos() {
    List<VideoInfo> videos = new ArrayList<>();
    String[] columns = new String[] {MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.DURATION};
    // The indexes read below follow the order of columns: 0 is the path, 1 the display name, 2 the
    // duration.
    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    // A null cursor gives an empty list instead of a failure.
    if (cursor == null) {
      return videos;
    }
    try {
      while (cursor.moveToNext()) {
        String path = cursor.getString(0);
        // Rows with no path, or rejected by the checker, are skipped.
        if (path != null && VideoFileChecker.isSupportedVideo(path)) {
          videos.add(new VideoInfo(path, cursor.getString(1), cursor.getInt(2)));
        }
      }
    } finally {
      // Closed in finally, so a throw from the checker or a getter still releases the cursor.
      cursor.close();
    }
    return videos;
  }
}
