/*
 * Holds process-wide HTTP client settings in static fields: init stores all six values at once,
 * and the getters return them. Until init runs, each getter returns null (false for isDebug), and
 * a later init call overwrites every value.
 */
package com.prirovik.http.util;

import android.app.Application;

/**
 * Every member is static, so all callers share one configuration.
 */
public class AppConfig {

    private static Application application;
    private static String baseUrl;
    private static String clientId;
    private static String appKey;
    private static String clientSecret;
    private static boolean debug;

    /**
     * Call this before any getter is used; the arguments are stored as given, with no null checks.
     */
    public static void init(Application application,
                            String appKey,
                            String baseUrl,
                            String clientId,
                            String clientSecret,
                            boolean debug) {
        AppConfig.application = application;
        AppConfig.appKey = appKey;
        AppConfig.baseUrl = baseUrl;
        AppConfig.clientId = clientId;
        AppConfig.clientSecret = clientSecret;
        AppConfig.debug = debug;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The API address (scheme://host[:port]): the host given to music AppConfig.init.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static boolean isDebug() {
        return debug;
    }
}
