/*
 * Reports whether the app's own process is in the foreground by scanning the processes
 * ActivityManager lists for one whose name matches the application's package name and whose
 * importance is foreground.
 */
package com.brilano.common.config;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityChecker {
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager)(context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        // The process list can be null, which is handled like finding no match, so the method
        // returns false.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
