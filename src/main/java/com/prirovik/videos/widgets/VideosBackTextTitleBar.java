/*
 * A vertical title bar with a back button, a plain text title and a divider on a white background,
 * inflated from its own layout. setText fills the title. Back clicks reach the listener if one is
 * set and are dropped otherwise. The child views are found once in initViews, and the setters use
 * those references.
 */
package com.prirovik.videos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.videos.R;

public class VideosBackTextTitleBar extends LinearLayout {
  private ImageView backButton;
  private TextView titleText;
  private View divider;

  private OnBackClickListener backClickListener;

  public VideosBackTextTitleBar(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initViews();
  }

  private void initViews() {
    setBackgroundResource(R.color.white_color);
    setOrientation(VERTICAL);

    inflate(getContext(), R.layout.videos_widget_back_text_title_bar, this);

    backButton = findViewById(R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (backClickListener != null) {
          backClickListener.onBackClick(view);
        }
      }
    });

    titleText = findViewById(R.id.text);

    divider = findViewById(R.id.divider);
  }

  public void setBackClickListener(OnBackClickListener backClickListener) {
    this.backClickListener = backClickListener;
  }

  /**
   * Plain TextView, so no per-character coloring is applied.
   */
  public void setText(String text) {
    titleText.setText(text);
  }

  public void setDividerVisibility(int visibility) {
    divider.setVisibility(visibility);
  }

  public interface OnBackClickListener {
    void onBackClick(View view);
  }
}
