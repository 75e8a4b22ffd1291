/*
 * Holds process-wide settings in one lazily created instance, reached only through static getters
 * and setters. init fills in the application and connection settings and forwards the same values
 * to the http module's own AppConfig. It must run before anything reads getApplication, such as
 * PreferenceStore's constructor. The dubs and title-colour flags and the colour list can be
 * changed at any time through their setters.
 */
package com.prirovik.music.client;

import android.app.Application;

import java.util.List;

public class AppConfig {

    private static AppConfig instance = null;

    private Application application;
    private String host;
    private String appKey;
    private String clientId;
    private String clientSecret;
    private String adPlacementId;
    private boolean debug;
    /**
     * The dubs tab is on and title colours are off unless changed through the setters.
     */
    private boolean dubsEnabled = true;
    private boolean titleColorsEnabled = false;
    /**
     * Stays null until setTitleColors is called; the getter returns the stored list itself.
     */
    private List<Integer> titleColors = null;

    private AppConfig() { }

    /**
     * Synchronized, so two threads calling this at once cannot create two instances.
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

        // Both config holders receive the same six values, so the http layer builds requests
        // against the same host and credentials.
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

    public static boolean isDubsEnabled() {
        return getInstance().dubsEnabled;
    }

    public static void setDubsEnabled(boolean dubsEnabled) {
        getInstance().dubsEnabled = dubsEnabled;
    }

    public static void setTitleColorsEnabled(boolean enabled) {
        getInstance().titleColorsEnabled = enabled;
    }

    public static boolean isTitleColorsEnabled() {
        return getInstance().titleColorsEnabled;
    }

    public static void setTitleColors(List<Integer> colors) {
        getInstance().titleColors = colors;
    }

    public static List<Integer> getTitleColors() {
        return getInstance().titleColors;
    }

    public static String getAdPlacementId() {
        return getInstance().adPlacementId;
    }
}
