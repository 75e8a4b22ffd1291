/*
 * Base activity that places each screen's layout inside the ActionBar frame and routes the bar's
 * home click to finish(). It can block all touch input, and it wraps its context for Calligraphy
 * fonts. It also tells the Facebook app-events logger when it resumes and pauses.
 */
package com.prirovik.videoeditor.funimate.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.videoeditor.videomaker.R;
import com.facebook.appevents.AppEventsLogger;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseFragmentActivity extends FragmentActivity {
    private boolean touchBlocked;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The passed layout does not become the root. The bar frame layout is set instead, and the bar
     * is linked to this activity before setupActionBar so binding can read the title. Only then is
     * the caller's layout inflated into the bar's content area.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.fun_action_bar_activity);
        actionBar = (ActionBar) findViewById(R.id.fun_action_bar);
        actionBar.setActivity(this);
        setupActionBar();
        View.inflate(this, layoutResID, (ViewGroup) actionBar.findViewById(R.id.fun_action_bar_content));
    }

    public ActionBar getFunActionBar() {
        return actionBar;
    }

    /**
     * Overridable hook choosing the bar layout; it runs on every setContentView call.
     */
    protected void setupActionBar() {
        actionBar.setActionBarLayout(R.layout.fun_action_bar_default);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        actionBar.updateTitle(title);
    }

    /**
     * While blocked, returns true without dispatching, so the event counts as consumed and no view
     * receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchBlocked || super.dispatchTouchEvent(ev);
    }

    public void setTouchBlocked(boolean block) {
        touchBlocked = block;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The home id comes from the framework or from ActionBar's left view click; other ids fall
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
