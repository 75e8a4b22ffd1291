/*
 * Lazily created singleton that starts a named HandlerThread for background work and keeps a
 * Handler for the thread that first created it. post sends runnables to that creating-thread
 * handler. isMainThread compares the current thread with the main looper's thread.
 */
package com.prirovik.zenutilis;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundThread {

    private Handler mainHandler;
    private Handler backgroundHandler;
    private HandlerThread handlerThread;
    private Looper looper;
    private static BackgroundThread instance = null;

    protected BackgroundThread() {
        // new Handler() binds to the calling thread's Looper, so the first getInstance call must
        // come from a thread that has one, usually the main thread.
        this.mainHandler = new Handler();
        this.handlerThread = new HandlerThread("BackgroundThreadHelper");
        this.handlerThread.start();
        this.looper = this.handlerThread.getLooper();
        this.backgroundHandler = new Handler(this.looper);
    }

    public static void post(Runnable r) {
        getInstance().mainHandler.post(r);
    }

    public static BackgroundThread getInstance() {
        if(instance == null) {
            instance = new BackgroundThread();
        }

        return instance;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
