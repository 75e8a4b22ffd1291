package com.prirovik.videoeditor.funimate.prefs;

import android.content.Context;

import d.a.a.a.b_2;
import d.a.a.a.d_2;

/**
 * Typed access to the private "FunimatePreference" file; each getter returns a handle keyed by
 * name with its default.
 */
public final class FunimatePreferences extends d_2 {
    public FunimatePreferences(Context context) {
        super(context.getSharedPreferences("FunimatePreference", Context.MODE_PRIVATE));
    }

    public b_2 getFaceFront() {
        // Defaults to true; the others default to false.
        return a("isFaceFront", true);
    }

    public b_2 getAutoShowShare() {
        return a("autoShowShare", false);
    }

    public b_2 getDeleteClicked() {
        return a("isDeleteClicked", false);
    }

    /**
     * Set once the user accepts the unlock dialog in EffectActivity.
     */
    public b_2 getUnlockEffect() {
        return a("unlockEffect", false);
    }
}
