// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// No ad ever fills: a load ends with AdError.NO_FILL on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The "AdChoices" mark shown on a native ad.
 */
public class AdChoicesView extends LinearLayout {

    /**
     * Shows nothing; ad ignored.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
