/*
 * Fallback share path that wraps a send intent in the system chooser instead of aiming it at one
 * package, so the user picks the receiving app.
 */
package com.brilano.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.videoeditor.videomaker.R;

import java.io.File;

public class ChooserShareHandler extends ShareHandler {
    @Override
    public boolean isInstalled(Activity activity) {
        return true;
    }

    @Override
    protected String getTargetPackage() {
        // Only a string key that the resolver matches on; this share never sets a package on the
        // intent.
        return "OTHERS_PACKAGE_NAME";
    }

    @Override
    public void share(Activity activity, String path, int type) {
        String title =  activity.getResources().getString(R.string.share_with);
        // The path must be a file the app's fileprovider authority can serve, and the read-URI
        // grant flag lets the chosen app open it.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (type == 0) {
            intent.setType("image/*");
        } else {
            intent.setType("video/*");
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Always use string resource for "Share with" text
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            // empty
        }
    }
}
