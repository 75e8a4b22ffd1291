/*
 * Gates the rate dialog on two things: a run count kept in the private apprater preferences, and
 * the AdConfig flags, which need ratePromptEnabled true and ratePromptSuppressed false.
 */
package com.brilano.common.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRater {
    public static void maybeShowRatePrompt(Context context) {
        // The count is bumped before the flags are read, so runs still count while the prompt is
        // disabled.
        if (shouldShowRatePrompt(context)) {
            if (AdConfig.ratePromptEnabled && !AdConfig.ratePromptSuppressed) {
                RatePromptDialog.show(context);
            }
        }
    }

    // counts each call and allows the prompt from the third one on
    private static boolean shouldShowRatePrompt(Context context) {
        boolean result = false;

        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once dont_show_again is true, counting stops and the result stays false.
        if (!prefs.getBoolean("dont_show_again", false)) {
            long runningCount = prefs.getLong("running_count", 0);

            SharedPreferences.Editor editor = prefs.edit();
            runningCount += 1;
            editor.putLong("running_count", runningCount);
            // commit writes synchronously, so a stored 2 becomes 3 on disk and this call already
            // passes the threshold.
            editor.commit();
            if (runningCount >= 3) {
                result = true;
            }
        }

        return result;
    }
}
