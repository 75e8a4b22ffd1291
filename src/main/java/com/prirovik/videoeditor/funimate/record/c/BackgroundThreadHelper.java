/*
 * Pairs a handler on the main looper with a handler on a dedicated background thread, so callers
 * can post work to either one through static methods. Every static call goes through the singleton
 * from AppBackgroundThreadHelper, so both handlers and the thread are shared process-wide.
 */
package com.prirovik.videoeditor.funimate.record.c;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.brilano.videoeditor.MainApplication;

public class BackgroundThreadHelper {

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread backgroundThread = new HandlerThread("BackgroundThreadHelper");

    private Handler backgroundHandler;
    private Looper looper;


    /**
     * Starts the thread before asking for its looper. getLooper() waits until the thread's looper
     * exists, so the background handler is ready when the constructor returns.
     */
    protected BackgroundThreadHelper() {
        backgroundThread.start();
        looper = backgroundThread.getLooper();
        backgroundHandler = new Handler(looper);
    }

    public static void post(Runnable r) {
        getInstance().mainHandler.post(r);
    }

    public static void postBackground(Runnable r) {
        getInstance().backgroundHandler.post(r);
    }

    /**
     * Depends on MainApplication.instance being set before the first call, because the singleton
     * is built from its application context.
     */
    public static BackgroundThreadHelper getInstance() {
        return AppBackgroundThreadHelper.getInstance(MainApplication.instance);
    }

    public static Handler getMainHandler() {
        return getInstance().mainHandler;
    }

}
