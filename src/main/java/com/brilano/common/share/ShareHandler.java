package com.brilano.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public abstract class ShareHandler {
    /**
     * Sends the file to the single app named by getTargetPackage, with no chooser; a type of 0
     * means image, any other value video.
     */
    public void share(Activity activity, String path, int type) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // type 0 is a photo, anything else a video
        if (type == 0) {
            intent.setType("image/*");
        } else {
            intent.setType("video/*");
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(getTargetPackage());
        // The new-task flag lets the intent start outside the caller's task stack; the grant lets
        // the target read the file through the app's provider.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A failure to launch, such as the target app being absent, is swallowed, so the user gets
        // no feedback.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // empty
        }
    }

    /**
     * Asks the package manager for the target's info; a lookup that throws counts as not
     * installed.
     */
    public boolean isInstalled(Activity activity) {
        boolean isInstalled;

        try {
            activity.getPackageManager().getApplicationInfo(getTargetPackage(), 0);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    protected abstract String getTargetPackage();
}
