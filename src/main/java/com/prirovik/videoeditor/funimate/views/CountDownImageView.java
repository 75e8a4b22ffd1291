/*
 * Counts down from max to 1, showing each number as a CircleTextDrawable while an animation plays.
 * The end of each animation shows the next number. Becoming visible starts the count, and becoming
 * hidden or being detached clears the animation. When the numbers run out the view hides itself
 * and notifies the listener. max should be set before the view is made visible.
 */
package com.prirovik.videoeditor.funimate.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.videoeditor.videomaker.R;

public class CountDownImageView extends ImageView {

  private int max;
  private int remaining;
  private CountDownListener listener;

  public CountDownImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CountDownImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setMax(int max) {
    this.max = max;
  }

  public void setListener(CountDownListener listener) {
    this.listener = listener;
  }

  @Override
  public void setVisibility(int visibility) {
    // Setting the same visibility again does not restart a running count.
    if (getVisibility() == visibility) {
      super.setVisibility(visibility);
      return;
    }

    super.setVisibility(visibility);

    if (visibility == View.VISIBLE) {
      startCountDown();
    } else {
      cancelAnimation();
    }
  }

  private void startCountDown() {
    remaining = max;
    tick();
  }

  // Shows the next number, or hides the view and notifies the listener when done
  private void tick() {
    // Ends the chain once the view is no longer visible.
    if (getVisibility() != View.VISIBLE) return;
    if (remaining > 0) {
      // Post-decrement shows the current value first; max 3 shows "3", "2", "1", then finishes,
      // and max 0 or less finishes on the first tick without showing a number.
      showNumber(String.valueOf(remaining--));
    } else {
      // Calls the superclass directly so hiding does not run this class's override and its
      // cancelAnimation.
      super.setVisibility(View.GONE);
      notifyFinished();
    }
  }

  private void notifyFinished() {
    if (listener != null) {
      listener.onCountDownFinished(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancelAnimation();
  }

  private void showNumber(String number) {
    Drawable d = new CircleTextDrawable(getContext(), number, 35, 0xCCFFFFFF);
    // The fixed 48 by 48 bounds trigger the drawable's bitmap rendering at that size.
    d.setBounds(0, 0, 48, 48);

    Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.count_down_number);
    a.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The end of the animation drives the next tick, so each number lasts as long as the
        // animation resource.
        tick();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    setImageDrawable(d);
    startAnimation(a);
  }

  private void cancelAnimation() {
    clearAnimation();
  }

  public interface CountDownListener {
    void onCountDownFinished(CountDownImageView view);
  }
}
