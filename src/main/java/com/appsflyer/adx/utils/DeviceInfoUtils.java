package com.appsflyer.adx.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts sent with each ad request.
 */
public class DeviceInfoUtils {
    private final Context context;

    public DeviceInfoUtils(Context context) {
        this.context = context;
    }

    public Map<String, String> creatDeviceInfoParams() {
        Map<String, String> params = new HashMap<>();
        params.put("package", context.getPackageName());
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }
}
