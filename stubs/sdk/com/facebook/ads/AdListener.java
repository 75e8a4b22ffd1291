// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// No ad ever fills: a load ends with AdError.NO_FILL on the main thread.
package com.facebook.ads;

/**
 * Hears how an ad load ends.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
