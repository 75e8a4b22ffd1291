/*
 * A view that shows its normal rendering only from the left padding edge up to a fraction of its
 * inner width, so the stored progress acts as a fill level. setProgress stores the fraction and
 * invalidates, and draw clips before delegating to View.draw.
 */
package com.prirovik.videoeditor.funimate.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ColorProgressView extends View {
  private float progress;

  public ColorProgressView(Context context) {
    super(context);
  }

  public ColorProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ColorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ColorProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void draw(Canvas canvas) {
    // Only the part up to the current progress is drawn
    float right = (getWidth() - getPaddingLeft() - getPaddingRight()) * progress;
    // With width 200, padding 10 on each side and progress 0.25, right is 45 and the clip spans x
    // 10 to 55; progress is not clamped, so values above 1 reach past the right padding.
    canvas.save();

    canvas.clipRect(getPaddingLeft(), 0, getPaddingLeft() + right, getHeight());
    super.draw(canvas);

    canvas.restore();
  }

  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The sizes the parent offers are taken as they are, whatever the measure mode.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
  }
}
