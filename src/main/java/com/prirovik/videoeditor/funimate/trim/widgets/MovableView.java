/*
 * An ImageView that turns horizontal drags into move requests for a listener; it does not
 * reposition itself. Down arms dragging and calls onMoveStart. Each move reports the x distance
 * from the stored touch point to constrainMove, and up or cancel disarms. The listener returns the
 * distance it actually applied, or Integer.MIN_VALUE to refuse the move.
 */
package com.prirovik.videoeditor.funimate.trim.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MovableView extends ImageView {
    public interface OnMoveEventListener {
        float constrainMove(float newValue);
        void onMoveStart();
    }

    private float touchX;
    private boolean dragging;

    private OnMoveEventListener moveListener;

    public MovableView(Context context) {
        super(context);
    }

    public MovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MovableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnMoveEventListener(OnMoveEventListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener no touch is consumed, so events pass to views underneath.
        if(moveListener == null)
            return false;

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                touchX = event.getX();
                moveListener.onMoveStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if(dragging) {
                    moveBy(event.getX());
                    return true;
                } else return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(dragging) {
                    dragging = false;
                    return true;
                } else return false;
        }

        // Reached after ACTION_DOWN and for other actions; returning true claims the gesture so
        // later move events come here.
        return true;
    }

    private void moveBy(float newX) {
        float diffX = newX - touchX;

        // Moves under a hundredth of a pixel are ignored and leave touchX unchanged.
        if(diffX > -0.01 && diffX < 0.01)
            return;

        float moveFactor = moveListener.constrainMove(diffX);

        // the listener rejected the move
        if(moveFactor == Integer.MIN_VALUE)
            return;

        // touchX advances by the part the listener did not apply. When the listener shifts this
        // view by the applied part, the next event's x is again measured from the finger's
        // position relative to the moved view.
        diffX = diffX - moveFactor;

        touchX = touchX + diffX;
    }
}
