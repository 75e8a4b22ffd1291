package com.brilano.common.share;

import android.app.Activity;

/**
 * Uses the base single-app intent, aimed at the Messenger package.
 */
public class MessengerShareHandler extends ShareHandler {
    @Override
    public void share(Activity activity, String path, int type) {
        super.share(activity, path, type);
    }

    @Override
    protected String getTargetPackage() {
        return "com.facebook.orca";
    }
}
