/*
 * Sets only the label, icon and package com.whatsapp; sharing uses the base class's send intent
 * aimed at that package.
 */
package com.prirovik.share.target;

import android.app.Activity;

import com.prirovik.share.R;

public class WhatsAppTarget extends ShareTarget {
    public WhatsAppTarget(Activity from) {
        super(from);

        configure();
    }

    private void configure() {
        nameRes = R.string.share_whatsapp;
        iconRes = R.mipmap.share_whatsapp;
        packageName = "com.whatsapp";
    }
}
