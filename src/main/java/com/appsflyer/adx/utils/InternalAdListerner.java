package com.appsflyer.adx.utils;

public interface InternalAdListerner {
    void onClick();

    void onFalse();

    void onShow();
}
