package com.brilano.common.share;

/**
 * Uses the base single-app intent, aimed at the Messenger package.
 */
public class MessengerShareHandler extends ShareHandler {
    @Override
    protected String getTargetPackage() {
        return "com.facebook.orca";
    }
}
