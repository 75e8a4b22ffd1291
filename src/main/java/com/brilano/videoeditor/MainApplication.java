package com.brilano.videoeditor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.prirovik.music.client.AppConfig;
import com.prirovik.zenutilis.errors.ErrorListener;
import com.prirovik.zenutilis.errors.ErrorReporter;
import com.videoeditor.videomaker.R;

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
        FacebookSdk.sdkInitialize(this);
        // The music API address comes from the music_api_host setting; the package name is the
        // client id. No app key or client secret is used.
        AppConfig.init(this, null, getString(R.string.music_api_host), getPackageName(), null, false);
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
