package com.appsflyer.adx.utils;

public interface RequestCallback {
    void onCompleted(String response);

    void onFailed();
}
