// Stand-in for Play services' AppIndexApi (com.google.android.gms:play-services-appindexing, served
// only by Google's Maven): reports the start and end of a user action to Google's index. There is
// no index here, so it only logs.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexApi {
    private static final String TAG = "AppIndexApi";

    public void start(GoogleApiClient client, Action action) {
        Log.i(TAG, "start " + action);
    }

    public void end(GoogleApiClient client, Action action) {
        Log.i(TAG, "end " + action);
    }
}
