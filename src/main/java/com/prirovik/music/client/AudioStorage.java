package com.prirovik.music.client;

import android.app.Application;

import java.io.File;

/**
 * Where downloaded and converted tracks are kept.
 */
public class AudioStorage {

    /**
     * The app's external "music" files folder, or the internal one when external storage is
     * unavailable; created if missing.
     */
    public static File getStorageDir() {
        Application application = AppConfig.getApplication();
        File dir = application.getExternalFilesDir("music");
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (dir == null) {
            dir = new File(application.getFilesDir(), "music");
        }
        // The folder is returned whatever mkdirs reports.
        dir.mkdirs();
        return dir;
    }
}
