package com.brilano.common.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.videoeditor.videomaker.R;

/**
 * Asks the user to rate the app. Rating opens the app's store page; rating or declining stops
 * AppRater from asking again, while "later" lets it ask on a later run.
 */
public class RatePromptDialog {
    public static void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dontShowAgain(context);
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dontShowAgain(context);
                    }
                })
                .show();
    }

    private static void dontShowAgain(Context context) {
        context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putBoolean("dont_show_again", true).commit();
    }
}
