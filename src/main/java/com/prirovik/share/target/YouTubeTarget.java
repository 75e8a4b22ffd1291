/*
 * Sets only the label, icon and package com.google.android.youtube; sharing uses the base class's
 * send intent aimed at that package.
 */
package com.prirovik.share.target;

import android.app.Activity;

import com.prirovik.share.R;

public class YouTubeTarget extends ShareTarget {
    public YouTubeTarget(Activity from) {
        super(from);

        configure();
    }

    private void configure() {
        nameRes = R.string.share_youtube;
        iconRes = R.mipmap.share_youtube;
        packageName = "com.google.android.youtube";
    }
}
