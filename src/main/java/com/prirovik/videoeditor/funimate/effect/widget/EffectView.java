/*
 * Effect button that tells a hold from a tap. On touch down it starts a 200 ms Timer. When that
 * fires, it posts to the main handler, which marks the press as long, scales the view up and calls
 * onLongPress. On up or cancel it stops the timer, shows a hold hint for a short press that barely
 * moved, restores the scale and always calls onEffectRelease.
 */
package com.prirovik.videoeditor.funimate.effect.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.videoeditor.videomaker.R;
import com.prirovik.videoeditor.funimate.widgets.messages.TextToast;

import java.util.Timer;
import java.util.TimerTask;

public class EffectView extends ImageView {
    /**
     * Bound to the thread that built the view; the Timer callback runs on its own thread and
     * reaches the view only through this handler.
     */
    private Handler handler;
    private Timer timer;

    /**
     * Reset on each touch down and set only from the handler, so onRelease sees whether the 200 ms
     * mark was reached.
     */
    private boolean longPressed;
    private int downX;
    private int upX;

    private EffectViewCallback callback;

    public EffectView(Context context) {
        super(context);
        init();
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        handler = new Handler();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                onPressDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                upX = (int) event.getX();
                onRelease();
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what lets this view receive the matching
        // up or cancel event.
        return true;
    }

    private void onPressDown() {
        longPressed = false;
        // Cancels any timer still pending from an earlier press so that only one long-press task
        // is ever scheduled.
        cancelTimer();
        scheduleLongPress();
    }


    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void scheduleLongPress() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        longPressed = true;

                        setScaleX(1.1f);
                        setScaleY(1.1f);


                        if(callback != null){
                            callback.onLongPress();
                        }
                    }
                });
            }
        }, 200);
    }

    private void onRelease() {
        cancelTimer();

        // a short press without horizontal movement counts as a tap
        int delta = Math.abs(Math.abs(downX) - Math.abs(upX));
        // For example, down at 100 and up at 103 gives a delta of 3, so a short press shows the
        // hint, while a drag to 110 does not.
        if (!longPressed && delta < 5) {
            TextToast.showResId(R.string.effect_hold_hint);
        }

        setScaleX(1);
        setScaleY(1);


        // Fires on every release, cancel included, whether or not a long press was reported first.
        if(callback != null){
            callback.onEffectRelease();
        }
    }

    public void setEffectViewCallback(EffectViewCallback callback) {
        this.callback = callback;
    }

    public interface EffectViewCallback {
        void onLongPress();

        void onEffectRelease();
    }
}
