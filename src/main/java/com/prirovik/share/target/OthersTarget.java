/*
 * Fallback target that opens the system chooser for any app accepting a video. Unlike the base
 * share, its intent names no package, so the placeholder package name is never read. isInstalled
 * is overridden to return true, so the target is always listed.
 */
package com.prirovik.share.target;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.prirovik.share.R;

import java.io.File;

public class OthersTarget extends ShareTarget {
    public OthersTarget (Activity from) {
        super(from);

        configure();
    }

    private void configure() {
        nameRes = R.string.share_others;
        iconRes = R.mipmap.share_others;
        packageName = "OTHERS_PACKAGE_NAME"; //not using...
    }

    @Override
    public void shareVideo(String filePath) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content URI.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share_to)));
    }

    @Override
    public boolean isInstalled() {
        //always true
        return true;
    }
}
