package com.brilano.common.config;

import android.util.DisplayMetrics;

/**
 * Screen size shared with the views that lay themselves out from it; set before any of them is
 * built.
 */
public class ScreenConfig {
    public static DisplayMetrics displayMetrics;
}
