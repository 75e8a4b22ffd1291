/*
 * Base for share destinations. Each subclass fills in the label, icon and package fields from its
 * constructor, and the default share sends the video to that package through a content URI from
 * the app's FileProvider.
 */
package com.prirovik.share.target;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public abstract class ShareTarget {
    protected int iconRes;
    protected int nameRes;
    protected String packageName;

    protected Activity activity;

    public ShareTarget(Activity from) {
        this.activity = from;
    }

    /**
     * The URI authority is the app package plus ".fileprovider", which must match a provider
     * declared by the app.
     */
    public void shareVideo(String filePath) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setPackage(packageName);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(shareIntent);
        }
        catch (Exception e) {}
    }

    public boolean isInstalled() {
        boolean isInstalled = false;

        try {
            // The lookup throws when the package is absent; any exception leaves the result false.
            activity.getPackageManager().getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (Exception e) {}

        return isInstalled;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}
