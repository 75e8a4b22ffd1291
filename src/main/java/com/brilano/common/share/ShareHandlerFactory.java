/*
 * Maps a package name to the ShareHandler subclass for that app, returning the chooser handler for
 * any other string.
 */
package com.brilano.common.share;

public class ShareHandlerFactory {
    public static ShareHandler create(String packageName) {
        ShareHandler handler;

        // A switch on a String throws NullPointerException for null, so callers must pass a
        // non-null name, as ShareTargetResolver.share checks first.
        switch (packageName) {
            case "com.twitter.android":
                handler = new TwitterShareHandler();
                break;
            case "com.facebook.katana":
                // This Facebook handler comes from the no-argument constructor, with no dialog or
                // callback, so it suits isInstalled checks but not sharing.
                handler = new FacebookShareHandler();
                break;
            case "com.whatsapp":
                handler = new WhatsAppShareHandler();
                break;
            case "com.instagram.android":
                handler = new InstagramShareHandler();
                break;
            case "com.google.android.apps.plus":
                handler = new GooglePlusShareHandler();
                break;
            case "com.google.android.youtube":
                handler = new YouTubeShareHandler();
                break;
            case "com.facebook.orca":
                handler = new MessengerShareHandler();
                break;
            case "com.tencent.mm":
                handler = new WeChatShareHandler();
                break;
            // Unknown names, including OTHERS_PACKAGE_NAME, get a chooser handler, whose
            // isInstalled is always true.
            default:
                handler = new ChooserShareHandler();
                break;
        }

        return handler;
    }
}
