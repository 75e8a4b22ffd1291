package com.prirovik.videoeditor.funimate.storage;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Single shared database; build it only through ensureInstance.
 */
public final class VideoMakeDatabase extends BaseDatabase {
    private static VideoMakeDatabase instance;
    private Context appContext;
    private VideoMakeDatabase(Context context) {
        this.appContext = context;
    }

    /**
     * Synchronized, so concurrent first calls build and initialise one instance.
     */
    public static synchronized VideoMakeDatabase ensureInstance(Context context) {
        if (instance == null) {
            // Clear the current value while the instance is created, then restore it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context so the singleton never keeps an Activity alive.
            instance = new VideoMakeDatabase(context.getApplicationContext());
            instance.initDatabase();
            // Restores the saved value only on success; if construction throws, it stays cleared.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDatabase() {
        init();
    }
}
