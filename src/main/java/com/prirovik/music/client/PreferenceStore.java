/*
 * Stores string values in the app's private "MUSIC_PREFERENCE" shared preferences. They are opened
 * through AppConfig's application, so AppConfig.init must run first.
 */
package com.prirovik.music.client;

import android.app.Activity;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences preferences;

    public PreferenceStore() {
        preferences = AppConfig.getApplication().getSharedPreferences("MUSIC_PREFERENCE", Activity.MODE_PRIVATE);
    }

    public void putString(String key, String val) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, val);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public String getString(String key, String defaultVal) {
        return preferences.getString(key, defaultVal);
    }
}
