package com.appsflyer.adx;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Facebook extends BaseAd {

    private static final String[] strings;
    private static final String[] listenerStrings;

    private LinearLayout container;
    private NativeAdsManager adsManager;
    private OnNativeFacebookListener nativeListener;
    private String adType = strings[1];
    private HashMap<String, String> configMap;

    // Decodes the obfuscated string table used by this class
    static {
        String[] decoded = new String[3];
        String encoded = "";
        int length = encoded.length();
        int start = 0;
        char segmentLength = '\u0007';
        int index = 0;
        while (true) {
            char[] chars = encoded.substring(start, start + segmentLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 114;
                        break;
                    case 4:
                        key = 123;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 19;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[index++] = new String(chars).intern();
            int end = start + segmentLength;
            if (end >= length) {
                break;
            }
            segmentLength = encoded.charAt(end);
            start = end + 1;
        }
        strings = decoded;
    }

    // Decodes the obfuscated string table used by the ads manager listener
    static {
        String[] decoded = new String[24];
        String[] encodedParts = {"", ""};
        int index = 0;
        for (String encoded : encodedParts) {
            int length = encoded.length();
            int start = 0;
            char segmentLength = '\r';
            while (true) {
                char[] chars = encoded.substring(start, start + segmentLength).toCharArray();
                int position = 0;
                do {
                    int key;
                    switch (position % 7) {
                        case 0:
                            key = 98;
                            break;
                        case 1:
                            key = 90;
                            break;
                        case 2:
                            key = 63;
                            break;
                        case 3:
                            key = 68;
                            break;
                        case 4:
                            key = 112;
                            break;
                        case 5:
                            key = 49;
                            break;
                        default:
                            key = 122;
                            break;
                    }
                    chars[position] = (char) (key ^ chars[position]);
                    position++;
                } while (position < chars.length);
                decoded[index++] = new String(chars).intern();
                int end = start + segmentLength;
                if (end >= length) {
                    break;
                }
                segmentLength = encoded.charAt(end);
                start = end + 1;
            }
        }
        listenerStrings = decoded;
    }

    public Facebook(Context context, String placementId, String adUnitId,
                    HashMap<String, String> configMap, LinearLayout adContainer, OnAdViewListener adViewListener) {
        super(context, placementId, adUnitId, configMap, adContainer, adViewListener);

        this.configMap = configMap;

        if (!UtilsX.getFacebookTestDeviceV2(context).isEmpty()) {
            List<String> facebookTestDevices = new ArrayList<>();
            facebookTestDevices.add(UtilsX.getFacebookTestDeviceV2(context));
            AdSettings.addTestDevices(facebookTestDevices);
        }
    }

    public void getNative() {

        if (!AdView.disabled && adContainer == null) {
            return;
        }

        adContainer.removeAllViews();

        LogUtils.log(strings[2]);

        adsManager = new NativeAdsManager(context, placementId, 5);

        adsManager.setListener(new NativeAdsManager.Listener() {

            @Override
            public void onAdsLoaded() {
                boolean disabled = AdView.disabled;

                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes().setAutoplay(true);

                if (!disabled && configMap == null) {

                } else {
                    if (!disabled && configMap.get(listenerStrings[6]) != null) {
                        viewAttributes.setTitleTextColor(Color.parseColor(configMap.get(listenerStrings[21])));
                    }
                    if (!disabled && configMap.get(listenerStrings[23]) != null) {
                        viewAttributes.setDescriptionTextColor(Color.parseColor(configMap.get(listenerStrings[14])));
                    }
                    if (!disabled && configMap.get(listenerStrings[5]) != null) {
                        viewAttributes.setButtonColor(Color.parseColor(configMap.get(listenerStrings[17])));
                    }
                    if (!disabled && configMap.get(listenerStrings[15]) != null) {
                        viewAttributes.setButtonTextColor(Color.parseColor(configMap.get(listenerStrings[3])));
                    }
                    if (disabled ? configMap != null : configMap.get(listenerStrings[18]) != null) {
                        viewAttributes.setBackgroundColor(Color.parseColor(configMap.get(listenerStrings[16])));
                    }

                    int adMarginTop;
                    int adMarginLeft = adMarginTop = 0;
                    int adMarginBottom;
                    int adMarginRight = adMarginBottom = 0;

                    if (!disabled && configMap.get(listenerStrings[4]) != null) {
                        adMarginLeft = Integer.parseInt(configMap.get(listenerStrings[19]));
                    }
                    if (!disabled && configMap.get(listenerStrings[10]) != null) {
                        adMarginRight = Integer.parseInt(configMap.get(listenerStrings[13]));
                    }
                    if (!disabled && configMap.get(listenerStrings[20]) != null) {
                        adMarginBottom = Integer.parseInt(configMap.get(listenerStrings[7]));
                    }
                    if (!disabled && configMap.get(listenerStrings[12]) != null) {
                        adMarginTop = Integer.parseInt(configMap.get(listenerStrings[0]));
                    }
                    if (disabled) {
                        adMarginTop = Integer.parseInt(configMap.get(listenerStrings[4]));
                    }
                    layoutParams.setMargins(adMarginLeft, adMarginTop, adMarginRight, adMarginBottom);

                }

                if (!disabled && container == null) {
                    NativeAdScrollView nativeAdScrollView;
                    if (adSize.equals(listenerStrings[9])) {
                        nativeAdScrollView = new NativeAdScrollView(context, adsManager, NativeAdView.Type.HEIGHT_100, viewAttributes);
                    } else {
                        nativeAdScrollView = new NativeAdScrollView(context, adsManager, NativeAdView.Type.HEIGHT_300, viewAttributes);
                    }
                    adContainer.addView(nativeAdScrollView, layoutParams);

                } else {
                    NativeAd ad = adsManager.nextNativeAd();
                    if (disabled || nativeListener != null) {
                        nativeListener.onSuccess(ad, (adContainer));
                    }
                }

                if (!disabled && internalListener != null) {
                    internalListener.onShow();
                }

                if (!disabled && adViewListener != null) {
                    adViewListener.onDisplayed(new Ad(adType, placementId));
                }

                NetworkUtils.logAdRequest(!disabled ? context : context, adUnitId, adType, listenerStrings[11]);

                if (disabled) {
                    BaseAd.adCount++;
                }

            }

            @Override
            public void onAdError(AdError adError) {
                if (internalListener != null) {
                    internalListener.onFalse();
                }

                if (adViewListener != null) {
                    adViewListener.onError(new Ad(adType, placementId));
                }

                NetworkUtils.logAdRequest(context, adUnitId, adType, listenerStrings[1]);
                LogUtils.log(listenerStrings[22] + adType + listenerStrings[2] + placementId + listenerStrings[8]
                        + adError.getErrorCode() + "" + adError.getErrorMessage());
            }
        });

        NetworkUtils.logAdRequest(context, adUnitId, adType, strings[0]);
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    public void setAdContainer(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setListener(InternalAdListerner listener) {
        this.internalListener = listener;
    }

    @Override
    public void showAd() {
        getNative();
    }

}
