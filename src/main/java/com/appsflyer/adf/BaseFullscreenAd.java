package com.appsflyer.adf;

import android.app.Activity;

import com.appsflyer.adx.OnAdListener;

/**
 * A fullscreen ad of one network. The ad server names the subclass; InterstitialAd creates it by
 * reflection through the (Activity, String, String, OnAdListener) constructor.
 */
public abstract class BaseFullscreenAd {
  public static int counter;
  protected Activity activity;
  protected String adKey;
  protected String adUnitId;
  protected OnAdListener adListener;
  protected OnAdListener waterFallAdListener;

  public BaseFullscreenAd(Activity activity, String adKey, String adUnitId, OnAdListener adListener) {
    this.activity = activity;
    this.adKey = adKey;
    this.adUnitId = adUnitId;
    this.adListener = adListener;
  }

  public void setWaterFallAdListener(OnAdListener waterFallAdListener) {
    this.waterFallAdListener = waterFallAdListener;
  }

  public abstract void showAd();
}
