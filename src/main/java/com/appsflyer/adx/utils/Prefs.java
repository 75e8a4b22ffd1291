/*
 * Wraps one private SharedPreferences file, whose name the static initializer rebuilds, behind
 * typed getters and setters. Getters return the stored value, or the given default when the key is
 * absent. Each setter opens its own editor for a single key. The plain setters call commit, which
 * writes synchronously and returns whether the write succeeded. The Async setters call apply,
 * which updates memory at once, writes in the background and returns nothing.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs
{
    private static final String prefsFileName;
    private Context context;
    SharedPreferences preferences;
    
    public Prefs(final Context context) {
        this.context = context;
        // The file is opened here, so every other method depends on construction having succeeded.
        // MODE_PRIVATE restricts the file to this app.
        this.preferences = context.getSharedPreferences(Prefs.prefsFileName, Context.MODE_PRIVATE);
    }
    
    public Boolean contains(final String key) {
        return this.preferences.contains(key);
    }
    
    public Boolean getBoolean(final String key, final Boolean defValue) {
        // The Boolean default is unboxed, so a null defValue throws NullPointerException. The same
        // holds for getInteger, getLong and for null values passed to the boolean, int and long
        // setters.
        return this.preferences.getBoolean(key, defValue);
    }
    
    public Integer getInteger(final String key, final Integer defValue) {
        return this.preferences.getInt(key, defValue);
    }
    
    public Long getLong(final String key, final Long defValue) {
        return this.preferences.getLong(key, defValue);
    }
    
    public String getString(final String key, final String defValue) {
        return this.preferences.getString(key, defValue);
    }
    
    public boolean setBoolean(final String key, final Boolean value) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, value);
        // commit blocks until the write finishes and returns false if it fails.
        return edit.commit();
    }
    
    public void setBooleanAsync(final String key, final Boolean value) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, value);
        // apply returns immediately. Reads through the same preferences file see the new value at
        // once, even before it reaches disk.
        edit.apply();
    }
    
    public boolean setInteger(final String key, final Integer value) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, value);
        return edit.commit();
    }
    
    public void setIntegerAsync(final String key, final Integer value) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }
    
    public void setLongAsync(final String key, final Long value) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }
    
    public boolean setString(final String key, final String value) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, value);
        return edit.commit();
    }
    
    public void setStringAsync(final String key, final String value) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, value);
        edit.apply();
    }
    
    static {
        // decodes the XOR-encoded preferences file name
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        int i = 0;
        // Each character is XORed with one of seven values, chosen by its index modulo 7.
        do {
            final int key;
            switch (i % 7) {
                case 0: {
                    key = 65;
                    break;
                }
                case 1: {
                    key = 97;
                    break;
                }
                case 2: {
                    key = 104;
                    break;
                }
                case 3: {
                    key = 122;
                    break;
                }
                case 4: {
                    key = 36;
                    break;
                }
                case 5: {
                    key = 85;
                    break;
                }
                default: {
                    key = 123;
                    break;
                }
            }
            charArray[i] = (char)(key ^ charArray[i]);
            ++i;
        } while (length > i);
        // Interned and stored once; the constructor passes this name to getSharedPreferences.
        prefsFileName = new String(charArray).intern();
    }
}
