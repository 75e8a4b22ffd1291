package com.prirovik.http.util;

import android.app.Application;

public class AppConfig {

    private static Application application;
    private static String appName;
    private static String channel;
    private static String appId;
    private static String version;
    private static boolean debug;

    /**
     * Must run before any getter is used; until then every getter returns null or false.
     */
    public static void init(Application application,
                            String appId,
                            String appName,
                            String channel,
                            String version,
                            boolean debug) {
        // Each call overwrites all fields, so a second init replaces the earlier values.
        AppConfig.application = application;
        AppConfig.appId = appId;
        AppConfig.appName = appName;
        AppConfig.channel = channel;
        AppConfig.version = version;
        AppConfig.debug = debug;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The API address (scheme://host[:port]); music AppConfig.init hands its host in the appName
     * slot.
     */
    public static String getBaseUrl() {
        return appName;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getVersion() {
        return version;
    }

    public static boolean isDebug() {
        return debug;
    }
}
