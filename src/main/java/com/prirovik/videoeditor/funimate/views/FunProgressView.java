/*
 * A progress bar with two displays: before finish() a seek-bar thumb slides over a background
 * image, and afterwards a ColorProgressView fill is shown instead. The child view fields are set
 * by a subclass, which then calls updateVisibility. Every progress change goes through
 * applyProgress. It picks the display by whether the color bar is visible, then either jumps or
 * animates linearly with a ValueAnimator. Each animation frame records the value reached and the
 * play time, so resumeAnimation can continue after stopAnimation. Starting a move or detaching
 * cancels any running animator, so at most one runs at a time.
 */
package com.prirovik.videoeditor.funimate.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirovik.videoeditor.funimate.record.c.BackgroundThreadHelper;

public class FunProgressView extends FrameLayout {
  protected ColorProgressView colorProgressBar;
  protected View progressBarBackground;

  protected ImageView seekBarBackground;
  protected ImageView seekBar;

  /**
   * Once set, this is never cleared, so finish() cannot be undone.
   */
  private boolean done;
  private ValueAnimator animator;
  private int duration = 0;
  private long elapsedTime;
  private float startProgress = 0;
  private float endProgress;

  public FunProgressView(Context context) {
    super(context);
  }

  public FunProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FunProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FunProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * The first argument applies to the seek-bar pair, the second to the color-progress pair.
   */
  private void setVisibilities(int seekbarVisibility, int progressVisibility) {
    seekBar.setVisibility(seekbarVisibility);
    seekBarBackground.setVisibility(seekbarVisibility);
    colorProgressBar.setVisibility(progressVisibility);
    progressBarBackground.setVisibility(progressVisibility);
  }

  public void finish() {
    if (done) return;

    done = true;

    // The child views may not be bound yet; done is still recorded, so updateVisibility applies it
    // later.
    if (seekBar != null) {
      setVisibilities(GONE, VISIBLE);
    }
  }

  protected void updateVisibility() {
    if (done) {
      setVisibilities(GONE, VISIBLE);
    } else {
      setVisibilities(VISIBLE, GONE);
    }
  }

  /**
   * Decodes the file through the helper's background post, then hands the bitmap to the helper's
   * other post to set it; if decoding returns null the background is left unchanged.
   */
  public void setSeekBackground(final String path) {
    BackgroundThreadHelper.postBackground(new Runnable() {
      @Override
      public void run() {
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;

        BackgroundThreadHelper.post(new Runnable() {
          @Override
          public void run() {
            try {
              seekBarBackground.setImageBitmap(bitmap);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    });
  }

  public void setProgress(float progress) {
    // A zero duration makes this an immediate jump from 0.
    animateProgress(progress, 0);
  }

  public void animateProgress(float progress, int duration) {
    // The animation always starts from 0, not from the current position.
    applyProgress(0, progress, duration);
  }

  /**
   * Start, end and duration are kept so that resumeAnimation can rebuild the move later.
   */
  protected void applyProgress(float startProgress, float progress, int duration) {
    this.startProgress = startProgress;
    this.endProgress = progress;
    this.duration = duration;

    // The color bar is visible only after finish(), once updateVisibility has run.
    if (colorProgressBar.getVisibility() == View.VISIBLE) {
      moveColorProgress(startProgress, progress, duration);
    } else {
      moveSeekBar(startProgress, progress, duration);
    }
  }

  protected void moveSeekBar(float startProgress, float progress, int duration) {
    cancelAnimator();

    int width = seekBar.getWidth();
    // The travel excludes the thumb width so the thumb's right edge stops at the inner right edge;
    // with width 300, padding 10 on each side and a 40-wide thumb, progress 0.5 gives 120.
    float to = (getWidth() - getPaddingLeft() - getPaddingRight() - width) * progress;
    // Zero duration moves at once without creating an animator.
    if (duration == 0) {
      seekBar.setTranslationX(to);
    } else {
      float from = (getWidth() - getPaddingLeft() - getPaddingRight() - width) * startProgress;
      seekBar.setTranslationX(from);
      startAnimation(startProgress, progress, duration);
    }
  }

  protected void moveColorProgress(float startProgress, float progress, int duration) {
    cancelAnimator();

    if (duration == 0) {
      colorProgressBar.setProgress(progress);
    } else {
      colorProgressBar.setProgress(startProgress);
      startAnimation(startProgress, progress, duration);
    }
  }

  private void updateProgress(float progress, long elapsedTime) {
    this.elapsedTime = elapsedTime;
    // Overwriting startProgress with the value reached lets a resume continue from here.
    this.startProgress = progress;

    if (colorProgressBar.getVisibility() == View.VISIBLE) {
      colorProgressBar.setProgress(progress);
    } else {
      int width = seekBar.getWidth();
      float to = (getWidth() - getPaddingLeft() - getPaddingRight() - width) * progress;
      seekBar.setTranslationX(to);
    }
  }

  private void startAnimation(float startProgress, float progress, int duration) {
    animator = ValueAnimator.ofFloat(startProgress, progress);
    animator.setDuration(duration);
    animator.setInterpolator(new LinearInterpolator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        final float value = (float) animator.getAnimatedValue();
        final long time = animator.getCurrentPlayTime();

        // The play time counts from this animator's start and feeds resumeAnimation's
        // remaining-time calculation.
        updateProgress(value, time);
      }
    });

    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    animator.start();
  }

  // Continues from the last reached progress for the remaining time
  public void resumeAnimation() {
    // With duration 3000 stopped at 1200 ms, 1800 ms remain, run from the last value to the same
    // end; the new animator stores 1800 as the duration, so a later pause measures against that.
    int remaining = (int) (duration - elapsedTime);
    if (remaining > 0) {
      applyProgress(startProgress, endProgress, remaining);
    }
  }

  public void stopAnimation() {
    cancelAnimator();
  }

  protected void cancelAnimator() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Stops progress updates once the view leaves the window.
    cancelAnimator();

    super.onDetachedFromWindow();
  }
}
