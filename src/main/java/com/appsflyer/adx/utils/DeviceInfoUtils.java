package com.appsflyer.adx.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts sent with each ad request. The SDK hides its own request keys, so none are
 * made up here: the map is empty.
 */
public class DeviceInfoUtils {
    public DeviceInfoUtils(Context context) {
    }

    public Map<String, String> creatDeviceInfoParams() {
        return new HashMap<>();
    }
}
