package com.prirovik.music.client;

import android.app.Application;

import java.util.List;

/**
 * Lazily created process-wide settings; values stay null until init is called.
 */
public class AppConfig {

    private static AppConfig instance = null;

    private Application application;
    private String host;
    private String appKey;
    private String clientId;
    private String clientSecret;
    private String language;
    private boolean debug;
    /**
     * Cache is on and preload is off unless changed through the setters.
     */
    private boolean cacheEnabled = true;
    private boolean preloadEnabled = false;
    private List<Integer> categoryIds = null;

    private AppConfig() { }

    /**
     * Synchronized so concurrent first callers still get a single instance.
     */
    public synchronized static AppConfig getInstance() {
        if (null == instance) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Stores the configuration and passes it on to the http module.
     */
    public static void init(Application application, String appKey,  String host, String clientId, String clientSecret, boolean debug) {
        getInstance().application = application;
        getInstance().appKey = appKey;
        getInstance().host = host;
        getInstance().clientId = clientId;
        getInstance().clientSecret = clientSecret;
        getInstance().debug = debug;

        // The http module keeps its own copy, so later changes made here do not reach it.
        com.prirovik.http.util.AppConfig.init(application, appKey, host, clientId, clientSecret, debug);
    }

    public static Application getApplication() {
        return getInstance().application;
    }

    public static String getHost() {
        return getInstance().host;
    }

    public static String getClientId() {
        return getInstance().clientId;
    }

    public static boolean isDebug() {
        return getInstance().debug;
    }

    public static boolean isCacheEnabled() {
        return getInstance().cacheEnabled;
    }

    public static void setCacheEnabled(boolean cacheEnabled) {
        getInstance().cacheEnabled = cacheEnabled;
    }

    public static void setPreloadEnabled(boolean enabled) {
        getInstance().preloadEnabled = enabled;
    }

    public static boolean isPreloadEnabled() {
        return getInstance().preloadEnabled;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through here.
     */
    public static void setCategoryIds(List<Integer> ids) {
        getInstance().categoryIds = ids;
    }

    public static List<Integer> getCategoryIds() {
        return getInstance().categoryIds;
    }

    /**
     * Never assigned in this class, so this returns null.
     */
    public static String getLanguage() {
        return getInstance().language;
    }
}
