/*
 * Binds VideoTrimView's child views through the AndroidAnnotations view-change notifier. On the
 * first onFinishInflate it inflates video_trim_view into itself and fires the notifier. The
 * notifier's callback, onViewChanged, looks up the five children and installs the drag listeners.
 * This must happen before the first measure, because VideoTrimView's onMeasure reads those fields.
 */
package com.prirovik.videoeditor.funimate.trim.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.videoeditor.videomaker.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoTrimView_ extends VideoTrimView
    implements HasViews, OnViewChangedListener {    
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        
    public VideoTrimView_(Context context) {
        super(context);
        init_();
    }

    public VideoTrimView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VideoTrimView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public VideoTrimView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // The static notifier is replaced by this instance's own only during registration and then
        // restored, so the registration goes to onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private boolean alreadyInflated_ = false;

    @Override
    public void onFinishInflate() {
        // Guards against a repeated onFinishInflate inflating the layout, and binding the
        // children, a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.video_trim_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leftCrop = hasViews.internalFindViewById(R.id.left_crop);
        rightCrop = hasViews.internalFindViewById(R.id.right_crop);
        selectedShadow = hasViews.internalFindViewById(R.id.selected_shadow);
        leftShadow = hasViews.internalFindViewById(R.id.left_shadow);
        rightShadow = hasViews.internalFindViewById(R.id.right_shadow);
        setupTouchListeners();
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
