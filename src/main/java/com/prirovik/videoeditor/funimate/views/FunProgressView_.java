package com.prirovik.videoeditor.funimate.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.ads.R;

import d.a.a.b.b_2;
import d.a.a.b.c_2;

/**
 * Binds the child views from its layout and then applies the visibility state.
 */
public final class FunProgressView_ extends FunProgressView
    implements d.a.a.b.a_2, b_2 {
  private boolean inflated;
  private final c_2 injector = new c_2();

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
    // The flag keeps the layout from being inflated and bound twice.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.color.primary_material_dark, this);
      injector.a((d.a.a.b.a_2) this);
    }
    super.onFinishInflate();
  }

  private void initInjection() {
    // Registers this view with its own injector and then restores the previous one.
    c_2 previousInjector = c_2.a(injector);
    c_2.a((b_2) this);
    c_2.a(previousInjector);
  }

  @Override
  public void a(d.a.a.b.a_2 hasViews) {
    colorProgressBar = (ColorProgressView) hasViews.findViewById(com.videoeditor.videomaker.R.id._progress_bar);
    progressBarBackground = hasViews.findViewById(com.videoeditor.videomaker.R.id._progress_bar_background);
    seekBarBackground = (ImageView) hasViews.findViewById(com.videoeditor.videomaker.R.id._seek_bar_background);
    seekBar = (ImageView) hasViews.findViewById(com.videoeditor.videomaker.R.id._seek_bar);
    // Must run after all four children are bound because setVisibilities dereferences each of
    // them.
    updateVisibility();
  }
}
