package com.appsflyer.adx.utils;

import android.content.Context;

import com.brilano.videoeditor.MainApplication;
import com.videoeditor.videomaker.R;

public class UtilsX {
    // Switches the ad code tests on its normal path; 0 keeps it there.
    public static int flowMode;
    public static int flowFlag;
    public static int controlFlag;

    // The ad server address comes from the adx_api_url setting.
    public static String getApiUrl() {
        return MainApplication.getContext().getString(R.string.adx_api_url);
    }

    // No Facebook test device is set on this machine.
    public static String getFacebookTestDeviceV2(Context context) {
        return "";
    }
}
