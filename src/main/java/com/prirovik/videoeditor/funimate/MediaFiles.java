package com.prirovik.videoeditor.funimate;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.videoeditor.videomaker.R;
import com.brilano.videoeditor.MainApplication;
import com.prirovik.videoeditor.funimate.error.AppException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for the app's storage folders; all resolve the application through
 * MainApplication.
 */
public class MediaFiles {
    //folder name under DCIM to store app files
    public static final String appFolderName = MainApplication.getInstance().getResources().getString(R.string.app_folder_name);

    /**
     * Create .nomedia in dir to ignore this folder as Media File
     */
    public static void createNoMediaFile(File dirToIgnore) {
        // Failure to create the marker is only logged, so the folder may still be indexed.
        try {
            new File(dirToIgnore, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getAudioDir() {
        File dir = getCacheDir("audio");
        return dir.getAbsolutePath();
    }

    /**
     * Example: name "abc" gives a path inside the record dir for "abc", ending in abc.record.mp4.
     */
    public static String getRecordPath(String name) {
        return getRecordDir(name) + File.separator + name + ".record.mp4";
    }

    public static String getThumbDir() {
        File dir = getAppDir("recordThumb");
        return dir.getAbsolutePath();
    }

    public static String getThumbPath(String filename) {
        File f =  new File(getThumbDir(), new File(filename).getName() + ".jpg");
        return f.getAbsolutePath();
    }

    public static String getTimestamp() {
        // Built per call because SimpleDateFormat is not thread safe; milliseconds make names
        // sortable and distinct within a second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss_SSS");

        return sdf.format(new Date());
    }

    /**
     * Get a temp folder.
     */
    @NonNull
    public static File getCacheDir(final String subfolder) {
        Context context = MainApplication.getInstance();
        // Get a usable storage, prefer external cache than internal
        File storage = context.getExternalCacheDir();
        // External cache can be null when storage is unavailable, so internal cache is used
        // instead.
        if (storage == null) storage = context.getCacheDir();

        storage = new File(storage, subfolder);
        // mkdirs result is ignored; the returned folder may not exist.
        storage.mkdirs();
        return storage;
    }

    /**
     * Passes a null array, so no .nomedia file is created in the root app folder.
     */
    public static File getDefaultAppDir() {
        return getAppDir(null);
    }

    /**
     * Get directory for public use. External applications may have access to
     * the data here, so be careful of what you save here.
     *
     * @throws AppException If external storage is not mounted.
     */
    public static File getAppDir(String... subfolders) {
        // check if is able to write to sdcard as required.
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            throw new AppException("sdcard not ready.");
        }

        File f = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), appFolderName);
        // Null or empty subfolder names are skipped, so getAppDir("record", null) yields
        // DCIM/app/record.
        if (subfolders != null) {
            for (int i = 0; i < subfolders.length; i++) {
                if (! TextUtils.isEmpty(subfolders[i])) {
                    f = new File(f, subfolders[i]);
                    f.mkdirs();
                }
            }
        }
        f.mkdirs();

        // Any non-null array, even empty, marks the final folder with .nomedia; only the null case
        // skips it.
        if (subfolders != null) {
            // everything in sub folder need not to index
            createNoMediaFile(f);

        }
        return f;
    }

    /**
     * Create dir for record, if it could not be created, will return a folder in the external cache.
     *
     * @param workspaceId The workspace id.
     */
    public static File getRecordDir(String workspaceId) {
        // getAppDir throws AppException when external storage is not mounted, so the fallback
        // below is reached only when the folder was not created.
        File dir = getAppDir("record", workspaceId);
        if (dir != null && dir.exists()) {
            return dir;
        }

        // Fall back to the external cache folder.
        dir = new File(MainApplication.getInstance().getExternalCacheDir() ,"record");
        if (! TextUtils.isEmpty(workspaceId)) {
            dir = new File(dir, workspaceId);
        }
        dir.mkdirs();
        return dir;
    }
}
