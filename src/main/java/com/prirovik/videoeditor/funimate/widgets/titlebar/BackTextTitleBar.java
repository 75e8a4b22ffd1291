/*
 * Builds a white, vertical title bar by inflating its layout into itself. It wires the back image
 * so that clicks go to an optional OnBackClickListener, and a setter changes the title text.
 */
package com.prirovik.videoeditor.funimate.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videoeditor.videomaker.R;

public class BackTextTitleBar extends LinearLayout {
  private ImageView backButton;
  private TextView titleText;

  private OnBackClickListener backListener;

  /**
   * Only this two-argument constructor is defined, so the bar can be built from XML attributes but
   * not from a Context alone.
   */
  public BackTextTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    setBackgroundResource(R.color.white_color);

    setOrientation(LinearLayout.VERTICAL);
    inflate(getContext(), R.layout.widget_back_text_title_bar, this);

    backButton = (ImageView) findViewById(R.id.back);
    backButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is read at click time, so one set after construction still takes effect;
        // with none set, a tap does nothing.
        if (backListener != null) {
          backListener.onBackClick(v);
        }
      }
    });

    titleText = (TextView) findViewById(R.id.text);
  }

  public void setBackClickListener(OnBackClickListener backListener) {
    this.backListener = backListener;
  }

  public void setText(String text) {
    titleText.setText(text);
  }

  public interface OnBackClickListener {
    public void onBackClick(View v);
  }
}
