// Stand-in for the Facebook core SDK's FacebookSdk (com.facebook.android:facebook-core), whose calls
// need a registered Facebook app and its servers: holds the application context it is initialised
// with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Null before init; real throws.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
