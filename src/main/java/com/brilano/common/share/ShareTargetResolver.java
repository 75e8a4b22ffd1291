/*
 * Turns a package name into a ShareTarget for display, then carries out the share. resolve checks
 * a fixed set of six names, asks the factory's handler whether that app is installed, and fills in
 * the label and package. share sends Facebook to the caller's configured handler and every other
 * package to a fresh handler from the factory.
 */
package com.brilano.common.share;

import android.app.Activity;
import android.text.TextUtils;

import com.videoeditor.videomaker.R;

public class ShareTargetResolver {
    /**
     * Returns null when the name is not one of the six or the app is missing; for example,
     * Messenger not installed gives null, while OTHERS_PACKAGE_NAME always resolves because the
     * chooser handler reports installed.
     */
    public ShareTarget resolve(Activity activity, String packageName) {
        ShareTarget shareTarget = null;

        if ("com.facebook.orca".equals(packageName)) {
            if (ShareHandlerFactory.create("com.facebook.orca").isInstalled(activity)) {
                shareTarget = new ShareTarget();
                shareTarget.setLabelRes(R.string.share_messenger);
                shareTarget.setPackageName("com.facebook.orca");
            }
        } else if ("com.facebook.katana".equals(packageName)) {
            if (ShareHandlerFactory.create("com.facebook.katana").isInstalled(activity)) {
                shareTarget = new ShareTarget();
                shareTarget.setLabelRes(R.string.share_facebook);
                shareTarget.setPackageName("com.facebook.katana");
            }
        } else if ("com.instagram.android".equals(packageName)) {
            if (ShareHandlerFactory.create("com.instagram.android").isInstalled(activity)) {
                shareTarget = new ShareTarget();
                shareTarget.setLabelRes(R.string.share_instagram);
                shareTarget.setPackageName("com.instagram.android");
            }
        } else if ("com.twitter.android".equals(packageName)) {
            if (ShareHandlerFactory.create("com.twitter.android").isInstalled(activity)) {
                shareTarget = new ShareTarget();
                shareTarget.setLabelRes(R.string.share_twitter);
                shareTarget.setPackageName("com.twitter.android");
            }
        } else if ("com.google.android.youtube".equals(packageName)) {
            if (ShareHandlerFactory.create("com.google.android.youtube").isInstalled(activity)) {
                shareTarget = new ShareTarget();
                shareTarget.setLabelRes(R.string.share_youtube);
                shareTarget.setPackageName("com.google.android.youtube");
            }
        } else if ("OTHERS_PACKAGE_NAME".equals(packageName)) {
            if (ShareHandlerFactory.create("OTHERS_PACKAGE_NAME").isInstalled(activity)) {
                shareTarget = new ShareTarget();
                shareTarget.setLabelRes(R.string.share_others);
                shareTarget.setPackageName("OTHERS_PACKAGE_NAME");
            }
        }

        return shareTarget;
    }

    public void share(Activity activity, String filePath, int type,
                      FacebookShareHandler facebookShareHandler, ShareTarget shareTarget) {
        // Does nothing if any argument is null or the path or package is empty, so a missing
        // Facebook handler blocks every share, not only Facebook ones.
        if (activity == null || TextUtils.isEmpty(filePath) || facebookShareHandler == null
                || shareTarget == null || TextUtils.isEmpty(shareTarget.getPackageName())) {
            return;
        }

        // Facebook goes to the passed handler because the factory's Facebook instance lacks the
        // dialog and callback that the two-argument constructor sets up.
        if ("com.facebook.katana".equals(shareTarget.getPackageName())) {
            facebookShareHandler.share(activity, filePath, type);
        } else {
            ShareHandlerFactory.create(shareTarget.getPackageName()).share(activity, filePath, type);
        }
    }
}
