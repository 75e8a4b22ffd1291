package com.prirovik.videoeditor.funimate;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Video editor singleton bound to the application context.
 */
public final class VideoEditor extends BaseVideoEditor {
    /**
     * Lazily created and not synchronized, so first access is expected from one thread.
     */
    private static VideoEditor instance;
    private Context context;

    private VideoEditor(Context context) {
        this.context = context;
    }

    /**
     * Keeps only the application context, so an activity passed in is not retained.
     */
    public static VideoEditor obtain(Context context) {
        if (instance == null) {
            // clear the current scope while the instance is created, then restore it
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            instance = new VideoEditor(context.getApplicationContext());
            instance.initialize();

            // Restores the scope saved above; an exception from the constructor or initialize
            // would leave it cleared.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initialize() {
    }
}
