/*
 * Builds a static title bar. Both constructors set the title bar background colour and inflate the
 * logo layout into this RelativeLayout, with no fields, listeners or setters.
 */
package com.prirovik.videoeditor.funimate.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.videoeditor.videomaker.R;

public class LogoTitleBar extends RelativeLayout {
  public LogoTitleBar(Context context) {
    super(context);
    initView();
  }

  public LogoTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    setBackgroundResource(R.color.title_bar_bg);
    inflate(getContext(), R.layout.widget_logo_title_bar, this);
  }
}
