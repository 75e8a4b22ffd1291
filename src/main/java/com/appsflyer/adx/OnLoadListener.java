package com.appsflyer.adx;

public interface OnLoadListener {
  void onAd();

  void onNoAd();
}
