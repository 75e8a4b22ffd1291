package com.appsflyer.adx;

import com.appsflyer.adf.BaseFullscreenAd;

class InterstitialAd$2$2 implements OnAdListener {
  final InterstitialAd$2 parent;
  final BaseFullscreenAd next;

  InterstitialAd$2$2(InterstitialAd$2 parent, BaseFullscreenAd next) {
    this.parent = parent;
    this.next = next;
  }

  @Override
  public void onError() {
    next.showAd();
  }
}
