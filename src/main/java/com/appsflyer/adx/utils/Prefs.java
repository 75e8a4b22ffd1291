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
        this.preferences = context.getSharedPreferences(Prefs.prefsFileName, Context.MODE_PRIVATE);
    }
    
    public Boolean contains(final String s) {
        return this.preferences.contains(s);
    }
    
    public Boolean getBoolean(final String s, final Boolean b) {
        return this.preferences.getBoolean(s, b);
    }
    
    public Integer getInteger(final String s, final Integer n) {
        return this.preferences.getInt(s, n);
    }
    
    public Long getLong(final String s, final Long n) {
        return this.preferences.getLong(s, n);
    }
    
    public String getString(final String s, final String s2) {
        return this.preferences.getString(s, s2);
    }
    
    public boolean setBoolean(final String s, final Boolean b) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(s, b);
        return edit.commit();
    }
    
    public void setBooleanAsync(final String s, final Boolean b) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(s, b);
        edit.apply();
    }
    
    public boolean setInteger(final String s, final Integer n) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(s, n);
        return edit.commit();
    }
    
    public void setIntegerAsync(final String s, final Integer n) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(s, n);
        edit.apply();
    }
    
    public void setLongAsync(final String s, final Long n) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong(s, n);
        edit.apply();
    }
    
    public boolean setString(final String s, final String s2) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(s, s2);
        return edit.commit();
    }
    
    public void setStringAsync(final String s, final String s2) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(s, s2);
        edit.apply();
    }
    
    static {
        // decodes the XOR-encoded preferences file name
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        int i = 0;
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
        prefsFileName = new String(charArray).intern();
    }
}
