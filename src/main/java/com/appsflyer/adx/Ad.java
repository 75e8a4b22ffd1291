package com.appsflyer.adx;

/**
 * The ad a view listener hears about: where it came from and which one it was.
 */
public class Ad {
    public final String adSource;
    public final String adId;

    public Ad(String adSource, String adId) {
        this.adSource = adSource;
        this.adId = adId;
    }
}
