/*
 * Binds FunProgressView to its layout with AndroidAnnotations. Each constructor registers the
 * instance as a listener on its own notifier. The first onFinishInflate inflates the layout into
 * this view and fires that notifier. This makes onViewChanged look up the four child views and
 * apply the initial visibility. Until then the child fields are null.
 */
package com.prirovik.videoeditor.funimate.views;

import android.content.Context;
import android.util.AttributeSet;

import com.videoeditor.videomaker.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FunProgressView_ extends FunProgressView
    implements HasViews, OnViewChangedListener {
  /**
   * Guards against inflating the layout a second time if onFinishInflate runs again.
   */
  private boolean inflated;
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public FunProgressView_(Context context) {
    super(context);
    inflated = false;
    initInjection();
  }

  public FunProgressView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflated = false;
    initInjection();
  }

  public FunProgressView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflated = false;
    initInjection();
  }

  public FunProgressView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    inflated = false;
    initInjection();
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.fun_progress_view, this);
      injector.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void initInjection() {
    // The instance's own notifier is swapped in only while registering, so the listener is
    // attached to it, and the previous notifier is put back for other components.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    colorProgressBar = hasViews.internalFindViewById(R.id._progress_bar);
    progressBarBackground = hasViews.internalFindViewById(R.id._progress_bar_background);
    seekBarBackground = hasViews.internalFindViewById(R.id._seek_bar_background);
    seekBar = hasViews.internalFindViewById(R.id._seek_bar);
    // Runs after all four fields are set, because updateVisibility touches each of them.
    updateVisibility();
  }

  @Override
  public <T extends android.view.View> T internalFindViewById(int id) {
    // The cast is unchecked, so the result type is whatever the caller's assignment asks for.
    return (T) findViewById(id);
  }
}
