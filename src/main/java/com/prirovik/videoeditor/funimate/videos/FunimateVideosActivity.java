/*
 * A VideosActivity whose base context is wrapped by Calligraphy before attaching, so its views get
 * that library's font handling. launchForResult starts it for a result under the caller's request
 * code.
 */
package com.prirovik.videoeditor.funimate.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirovik.videos.VideosActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FunimateVideosActivity extends VideosActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        Context base = CalligraphyContextWrapper.wrap(newBase);
        super.attachBaseContext(base);
    }

    public static void launchForResult(Activity activity, int requestCode) {
        Intent call = new Intent(activity, FunimateVideosActivity.class);
        activity.startActivityForResult(call, requestCode);
    }

}
