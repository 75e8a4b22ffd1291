/*
 * Lazily builds one process-wide background helper bound to the application context. The notifier
 * from the view-notification library is cleared while the instance is built and then put back, so
 * construction does not register with any notifier that happens to be active.
 */
package com.prirovik.videoeditor.funimate.record.c;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppBackgroundThreadHelper extends BackgroundThreadHelper {

    /**
     * Holds the application context, not the caller's context, so the singleton never keeps an
     * activity alive.
     */
    private Context context;
    private static AppBackgroundThreadHelper instance;

    private AppBackgroundThreadHelper(Context appContext) {
        this.context = appContext;
    }

    /**
     * Only the first call uses the given context, and later calls return the same instance
     * whatever they pass. A null context on the first call fails at getApplicationContext().
     */
    public static AppBackgroundThreadHelper getInstance(Context context) {
        if (instance == null) {
            // Clear the current state while the instance is built, then restore it
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            instance = new AppBackgroundThreadHelper(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }


    private void initialize() {

    }

}
