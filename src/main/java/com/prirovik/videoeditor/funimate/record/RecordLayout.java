/*
 * Rearranges the recording controls of a FrameLayout for portrait or landscape. View references,
 * the time-lapse view's original bottom margin and the record margin dimension are cached once
 * after inflation. Measuring picks gravities by whether width exceeds height, and layout sets
 * margins by the same test. Each does this before calling the FrameLayout pass, so the new
 * parameters take effect in it; a square counts as portrait in both.
 */
package com.prirovik.videoeditor.funimate.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.videoeditor.videomaker.R;

public class RecordLayout extends FrameLayout {
    private View filterSwitchView;

    private View recordButton;
    private View recordStopButton;
    private View filterSelectView;
    private View timeLapseView;

    /**
     * Original bottom margin from the layout file, kept so the margin recomputed in onLayout never
     * builds on its own earlier value.
     */
    private int timeLapseMargin;
    /**
     * Bottom offset of the record buttons in portrait, reused as their right offset in landscape.
     */
    private int recordMarginBottom;

    public RecordLayout(Context context) {
        super(context);
    }

    public RecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RecordLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        filterSwitchView = findViewById(R.id.filter_switch);

        recordButton = findViewById(R.id.record_button);
        recordStopButton = findViewById(R.id.record_stop);

        filterSelectView = findViewById(R.id.filter_select);
        timeLapseView = findViewById(R.id.time_lapse);
        timeLapseMargin = ((LayoutParams) timeLapseView.getLayoutParams()).bottomMargin;

        recordMarginBottom = getContext().getResources().getDimensionPixelSize(R.dimen.record_margin_bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the views are found there is nothing to arrange, so plain FrameLayout measuring
        // is used.
        if (recordButton == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (width > height) {
            layoutLandscape(width, height);
        } else {
            layoutPortrait(width, height);
        }

        // Runs after the gravity changes so the FrameLayout pass uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the record and stop buttons change between orientations; filter switch and filter
     * select get the same gravity in both. width and height are not read.
     */
    private void layoutPortrait(int width, int height) {
        LayoutParams filterSwitchLp = (LayoutParams) filterSwitchView.getLayoutParams();
        filterSwitchLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        LayoutParams recordLp = (LayoutParams) recordButton.getLayoutParams();
        recordLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        LayoutParams recordStopLp = (LayoutParams) recordStopButton.getLayoutParams();
        recordStopLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        LayoutParams filterSelectLp = (LayoutParams) filterSelectView.getLayoutParams();
        filterSelectLp.gravity = Gravity.BOTTOM;
    }

    private void layoutLandscape(int width, int height) {
        LayoutParams filterSwitchLp = (LayoutParams) filterSwitchView.getLayoutParams();
        filterSwitchLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        LayoutParams recordLp = (LayoutParams) recordButton.getLayoutParams();
        recordLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        LayoutParams recordStopLp = (LayoutParams) recordStopButton.getLayoutParams();
        recordStopLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        LayoutParams filterSelectLp = (LayoutParams) filterSelectView.getLayoutParams();
        filterSelectLp.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LayoutParams timeLapseLp = (LayoutParams) timeLapseView.getLayoutParams();
        LayoutParams recordLp = (LayoutParams) recordButton.getLayoutParams();
        LayoutParams recordStopLp = (LayoutParams) recordStopButton.getLayoutParams();

        // Portrait when the width does not exceed the height, matching the test in onMeasure.
        if (right - left <= bottom - top) {
            recordLp.rightMargin = 0;
            recordStopLp.rightMargin = 0;
            recordLp.bottomMargin = recordMarginBottom;
            recordStopLp.bottomMargin = recordMarginBottom;
            // Lifts the time-lapse view above the record button. With a 48-pixel record margin, a
            // 16-pixel base margin, no top margin and a 200-pixel button, this gives 48 + 16 + 0 +
            // 200 = 264.
            timeLapseLp.bottomMargin = recordLp.bottomMargin + timeLapseMargin + recordLp.topMargin + recordButton.getMeasuredHeight();
        } else {
            // Landscape restores the original margin and moves the record offset to the right
            // edge.
            timeLapseLp.bottomMargin = timeLapseMargin;
            recordLp.rightMargin = recordMarginBottom;
            recordStopLp.rightMargin = recordMarginBottom;
            recordLp.bottomMargin = 0;
            recordStopLp.bottomMargin = 0;
        }
        // Called last so the FrameLayout positions children with the margins just set.
        super.onLayout(changed, left, top, right, bottom);
    }

}
