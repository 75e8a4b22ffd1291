package com.prirovik.videos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirovik.videos.model.VideoInfo;
import com.prirovik.videos.presenter.VideoListPresenter;
import com.prirovik.videos.util.AppState;
import com.prirovik.videos.view.VideoListView;
import com.prirovik.videos.widgets.VideosBackTextTitleBar;
import com.prirovik.widgets.prompt.DataEmptyView;
import com.prirovik.widgets.prompt.LoadProgressView;

import java.io.File;
import java.util.List;

/**
 * Lists the device's videos that the editor can open; a tap returns the video's path under
 * KEY_VIDEO_PATH with RESULT_OK.
 */
public class VideosActivity extends AppCompatActivity implements VideoListView {
  /**
   * Callers read the picked video's path from the result under this key.
   */
  public static final String KEY_VIDEO_PATH = "videoPath";

  private VideoListPresenter presenter;
  private VideoAdapter adapter;
  private LoadProgressView loadProgressView;
  private DataEmptyView dataEmptyView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_videos);

    VideosBackTextTitleBar titleBar = findViewById(R.id.title_bar);
    titleBar.setText(getString(R.string.videos_title));
    titleBar.setBackClickListener(new VideosBackTextTitleBar.OnBackClickListener() {
      @Override
      public void onBackClick(View view) {
        finish();
      }
    });

    loadProgressView = findViewById(R.id.load_progress_view);
    dataEmptyView = findViewById(R.id.data_empty_view);

    adapter = new VideoAdapter(this);
    GridView grid = findViewById(R.id.videos_grid);
    grid.setAdapter(adapter);
    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter directly, since this plain GridView has no header
        // cells.
        String path = adapter.getItem(position).getPath();
        AppState.setSelectedPath(path);
        Intent intent = new Intent();
        intent.putExtra(KEY_VIDEO_PATH, path);
        // The result must be set before finish() for the caller to receive it.
        setResult(RESULT_OK, intent);
        finish();
      }
    });

    // The presenter is built last: its showLoading and showVideos callbacks touch the adapter and
    // views set up above.
    presenter = new VideoListPresenter(this, this);
    presenter.startLoad();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the presenter created in onCreate, which was handed this activity as its view.
    presenter.release();
  }

  @Override
  public void showLoading() {
    loadProgressView.setVisibility(View.VISIBLE);
    dataEmptyView.setVisibility(View.GONE);
  }

  @Override
  public void showVideos(List<VideoInfo> videos) {
    loadProgressView.setVisibility(View.GONE);
    // Clearing first makes a later load replace the list instead of appending to it.
    adapter.clear();
    adapter.addAll(videos);
    // The empty prompt shows only after a load returns no videos; showLoading hides it again.
    dataEmptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
  }

  /**
   * A cell per video: a frame of it, its name and its duration.
   */
  private static class VideoAdapter extends ArrayAdapter<VideoInfo> {
    VideoAdapter(Context context) {
      super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled cell is reused, and a new one is inflated only when the grid offers none.
      View view = convertView;
      if (view == null) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.videos_grid_item, parent, false);
      }
      VideoInfo video = getItem(position);
      // Glide draws a frame of the video file, cropped to fill the cell. The duration is in ms and
      // formatElapsedTime takes seconds, so 61500 ms shows as 1:01.
      Glide.with(getContext()).load(new File(video.getPath())).centerCrop().into((ImageView) view.findViewById(R.id.thumbnail));
      ((TextView) view.findViewById(R.id.name)).setText(video.getName());
      ((TextView) view.findViewById(R.id.duration)).setText(DateUtils.formatElapsedTime(video.getDuration() / 1000));
      return view;
    }
  }
}
