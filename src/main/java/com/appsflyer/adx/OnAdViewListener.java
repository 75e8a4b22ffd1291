package com.appsflyer.adx;

public interface OnAdViewListener {
    void onDisplayed(Ad ad);

    void onError(Ad ad);
}
