/*
 * Gives typed access to the private SharedPreferences file FunimatePreference: each getter wraps
 * one boolean key with its default, and reads and writes go through the returned BooleanPrefField.
 */
package com.prirovik.videoeditor.funimate.prefs;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class FunimatePreferences extends SharedPreferencesHelper {
    public FunimatePreferences(Context context) {
        super(context.getSharedPreferences("FunimatePreference", Context.MODE_PRIVATE));
    }

    public BooleanPrefField getFaceFront() {
        return booleanField("isFaceFront", true);
    }

    public BooleanPrefField getAutoShowShare() {
        return booleanField("autoShowShare", false);
    }

    public BooleanPrefField getDeleteClicked() {
        return booleanField("isDeleteClicked", false);
    }

    /**
     * Defaults to false. EffectActivity reads it to gate the carousel effect and writes true when
     * the unlock dialog is confirmed.
     */
    public BooleanPrefField getUnlockEffect() {
        return booleanField("unlockEffect", false);
    }
}
