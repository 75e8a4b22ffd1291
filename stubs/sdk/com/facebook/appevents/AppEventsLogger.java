// Stand-in for the Facebook core SDK's AppEventsLogger (com.facebook.android:facebook-core), whose
// events go to Facebook's servers for a registered Facebook app: the app's activation and
// deactivation are written to the log instead of being sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getClass().getName());
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEventsLogger", "deactivateApp " + context.getClass().getName());
    }
}
