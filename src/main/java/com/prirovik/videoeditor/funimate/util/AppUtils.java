package com.prirovik.videoeditor.funimate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * App-wide helpers: the store page, the media index and file removal.
 */
public class AppUtils {

    /**
     * Opens the store page of the given package.
     */
    public static void openInMarket(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Asks the media scanner to index the file again, so galleries see a new, changed or removed file.
     */
    public static void scanMediaFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Removes the file if it is there; returns whether it is gone.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
