// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// No ad ever fills: a load ends with AdError.NO_FILL on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A scrolling row of the manager's ads; empty, as no ad fills.
 */
public class NativeAdScrollView extends LinearLayout {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type, NativeAdViewAttributes attributes) {
        super(context);
    }
}
