/*
 * AppCompat activity whose base context is wrapped by Calligraphy, so views it inflates get the
 * library's font handling.
 */
package com.prirovik.videoeditor.funimate.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CalligraphyActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
