package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.InternalAdListerner;

import java.util.HashMap;

/**
 * An ad that shows itself in a container view. Default and Facebook read the same listeners under
 * two names each (adListener/adViewListener, listener/internalListener), so both are kept.
 */
public abstract class BaseAd {
    public static int adCount;

    protected Context context;
    protected String placementId;
    protected String adUnitId;
    protected String adType;
    protected String adSize;
    protected LinearLayout adContainer;
    protected OnAdViewListener adListener;
    protected OnAdViewListener adViewListener;
    protected InternalAdListerner listener;
    protected InternalAdListerner internalListener;

    public BaseAd(Context context, String placementId, String adUnitId, HashMap<String, String> localExtras,
                  LinearLayout adContainer, OnAdViewListener adViewListener) {
        this.context = context;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.adContainer = adContainer;
        this.adListener = adViewListener;
        this.adViewListener = adViewListener;
    }

    public abstract void showAd();
}
