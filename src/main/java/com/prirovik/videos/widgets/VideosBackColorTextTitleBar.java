/*
 * A vertical title bar, inflated from its own layout, with a back button, a multi-colored title
 * and a divider. Back clicks go to an optional listener and are ignored while none is set. The
 * color methods delegate to ColorsTextView, which throws when colors are disabled or when the text
 * or color list is empty. Views are looked up once in initViews and reused by every setter.
 */
package com.prirovik.videos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.videos.R;
import com.prirovik.widgets.ColorsTextView;

import java.util.List;

public class VideosBackColorTextTitleBar extends LinearLayout {
  private ImageView backButton;
  private ColorsTextView titleText;
  private View divider;

  private VideosBackColorTextTitleBar.OnBackClickListener backClickListener;

  public VideosBackColorTextTitleBar(Context context) {
    super(context);
    initViews();
  }

  public VideosBackColorTextTitleBar(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initViews();
  }

  private void initViews() {
    setBackgroundResource(R.color.local_videos_title_bar_bg_color);
    setOrientation(VERTICAL);

    inflate(getContext(), R.layout.videos_widget_back_color_text_title_bar, this);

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

  public void setBackClickListener(VideosBackColorTextTitleBar.OnBackClickListener backClickListener) {
    this.backClickListener = backClickListener;
  }

  /**
   * A plain String carries no spans, so the title is shown without per-character colors.
   */
  public void setTitle(String title) {
    titleText.setText(title);
  }

  public void setDividerVisibility(int visibility) {
    divider.setVisibility(visibility);
  }

  /**
   * This overload takes a resource id, unlike View.setBackground, which takes a Drawable.
   */
  public void setBackground(int resId) {
    setBackgroundResource(resId);
  }

  /**
   * Only turns coloring back on; the current title is not recolored.
   */
  public void enableTitleColors() {
    titleText.enableColors();
  }

  /**
   * Throws if coloring is disabled, or if the text or colors are null or empty.
   */
  public void setColoredText(CharSequence text, List<Integer> colors) {
    titleText.colorsText(text, colors);
  }

  public interface OnBackClickListener {
    void onBackClick(View view);
  }
}
