/*
 * Sets only the label, icon and package com.instagram.android; sharing uses the base class's send
 * intent aimed at that package.
 */
package com.prirovik.share.target;

import android.app.Activity;

import com.prirovik.share.R;

public class InstagramTarget extends ShareTarget {
    public InstagramTarget(Activity from) {
        super(from);

        configure();
    }

    private void configure() {
        nameRes = R.string.share_instagram;
        iconRes = R.mipmap.share_instagram;
        packageName = "com.instagram.android";
    }
}
