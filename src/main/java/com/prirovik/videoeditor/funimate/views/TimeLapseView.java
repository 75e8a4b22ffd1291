/*
 * A text view showing elapsed time as mm:ss, or HH:mm:ss from one hour on, refreshed every 500 ms
 * through a Handler. Becoming visible starts timing from now, and becoming hidden or being
 * detached stops the ticker. pause keeps the last elapsed value, and resume moves startTime back
 * by that amount so counting carries on. The handler is created only in onFinishInflate, so the
 * view needs to have been inflated before it ticks.
 */
package com.prirovik.videoeditor.funimate.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeLapseView extends TextView {
  /**
   * Both formats are static and shared by every instance.
   */
  public static final SimpleDateFormat minutesSecondsFormat = new SimpleDateFormat("mm:ss");
  public static final SimpleDateFormat hoursFormat  = new SimpleDateFormat("HH:mm:ss");

  static {
    // The elapsed time is a duration, so it must not be shifted by the local time zone
    minutesSecondsFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    hoursFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  public TimeLapseView(Context context) {
    super(context);
  }

  public TimeLapseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TimeLapseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public TimeLapseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  private long startTime;
  private long elapsed;
  private Handler handler;

  private Runnable ticker;

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    if (handler == null) {
      handler = new Handler();
    }
  }

  @Override
  public void setVisibility(int visibility) {
    if (visibility == getVisibility()) {
      super.setVisibility(visibility);
      return;
    }

    super.setVisibility(visibility);
    if (visibility == View.VISIBLE) {
      start();
    } else {
      //stop
      stopTick();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopTick();
  }

  private void start() {
    startTime = System.currentTimeMillis();
    scheduleTick();
  }

  private void scheduleTick() {
    // A non-null ticker means a chain is already running, so no second chain is started.
    if (ticker == null) {
      ticker = new Runnable() {
        @Override
        public void run() {
          // Rescheduling before updating keeps the period close to 500 ms whatever the update
          // costs.
          handler.postDelayed(ticker, 500);
          updateText();
        }
      };

      handler.postDelayed(ticker, 500);
      // The first update happens at once, then the posted ticker repeats it.
      updateText();
    }
  }

  private void stopTick() {
    if (ticker != null) {
      handler.removeCallbacks(ticker);
      // Clearing the ticker lets a later scheduleTick build a new chain.
      ticker = null;
    }
  }

  private void updateText() {
    elapsed = System.currentTimeMillis() - startTime;
    // Elapsed 3,725,000 ms is 3725 seconds and 1 hour, so HH:mm:ss shows 01:02:05; since the value
    // is formatted as a UTC time of day, HH wraps after 24 hours.
    final int seconds = (int) (elapsed / 1000);
    final int hours = seconds / 3600;
    final SimpleDateFormat format = hours == 0 ? minutesSecondsFormat : hoursFormat;

    setText(format.format(new Date(elapsed)));
  }

  public void reset() {
    // Restarts counting from zero by taking a new start time.
    stopTick();
    start();
  }

  public void pause() {
    stopTick();
  }

  public void resume() {
    // With elapsed at 90,000 ms, startTime becomes now minus 90,000, so the next update shows
    // 01:30.
    startTime = System.currentTimeMillis() - elapsed;
    scheduleTick();
  }
}
