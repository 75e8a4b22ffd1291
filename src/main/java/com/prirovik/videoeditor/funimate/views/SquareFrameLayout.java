/*
 * A FrameLayout kept square by measuring with the width spec in place of the height spec.
 */
package com.prirovik.videoeditor.funimate.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
  public SquareFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // If the parent offers exactly 320 wide with any height, both dimensions are measured from the
    // 320 spec.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
