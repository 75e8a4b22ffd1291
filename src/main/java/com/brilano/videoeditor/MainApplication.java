package com.brilano.videoeditor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.prirovik.zenutilis.errors.ErrorListener;
import com.prirovik.zenutilis.errors.ErrorReporter;

/**
 * The application: holds the one instance the helpers reach through getInstance() and does the
 * one-time setup that the screens expect before they open.
 */
public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    public static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ErrorReporter.setListener(new ErrorListener() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "reported error", e);
            }

            @Override
            public void onWarning(Exception e) {
                Log.w(TAG, "reported warning", e);
            }
        });
    }
}
