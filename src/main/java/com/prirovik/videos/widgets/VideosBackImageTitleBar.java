/*
 * A vertical title bar with just a back button and a divider, inflated from its own layout on the
 * title bar background color. Back clicks reach the listener if one is set and do nothing
 * otherwise. The only constructor takes an AttributeSet, so the bar is built from XML layouts
 * rather than from a Context alone.
 */
package com.prirovik.videos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.videos.R;

public class VideosBackImageTitleBar extends LinearLayout {
  private ImageView backButton;
  private View divider;

  private VideosBackImageTitleBar.OnBackClickListener backClickListener;

  public VideosBackImageTitleBar(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initViews();
  }

  private void initViews() {
    setBackgroundResource(R.color.local_videos_title_bar_bg_color);
    setOrientation(VERTICAL);

    inflate(getContext(), R.layout.videos_widget_back_image_title_bar, this);

    backButton = findViewById(R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (backClickListener != null) {
          backClickListener.onBackClick(view);
        }
      }
    });

    divider = findViewById(R.id.divider);
  }

  public void setBackClickListener(VideosBackImageTitleBar.OnBackClickListener backClickListener) {
    this.backClickListener = backClickListener;
  }

  /**
   * Takes a View visibility constant such as View.GONE.
   */
  public void setDividerVisibility(int visibility) {
    divider.setVisibility(visibility);
  }

  public interface OnBackClickListener {
    void onBackClick(View view);
  }
}
