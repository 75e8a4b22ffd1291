/*
 * Reads the screen width in pixels from the context's resource display metrics.
 */
package com.prirovik.music.client;

import android.content.Context;

public class DisplayUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
