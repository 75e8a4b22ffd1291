package com.appsflyer.adx;

/**
 * Hears a fullscreen ad; an ad that fails calls onError, which the waterfall uses to show the next one.
 */
public interface OnAdListener {
  void onError();
}
