/*
 * A footer view inflated from a layout whose inner load_more element is what actually appears and
 * disappears. setVisibility is overridden to pass the value to that inner view, so the outer
 * layout itself stays visible.
 */
package com.prirovik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LoadMoreView extends RelativeLayout {
  private RelativeLayout loadMore;

  public LoadMoreView(Context context) {
    super(context);
    init();
  }

  public LoadMoreView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.widget_footer, this);
    loadMore = findViewById(R.id.load_more);
  }

  @Override
  public void setVisibility(int visibility) {
    // Hides or shows only the inner view; the footer keeps its own visibility.
    loadMore.setVisibility(visibility);
  }
}
