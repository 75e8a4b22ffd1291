package com.appsflyer.adx;

import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;

public interface OnNativeFacebookListener {
    void onSuccess(NativeAd ad, LinearLayout adContainer);
}
