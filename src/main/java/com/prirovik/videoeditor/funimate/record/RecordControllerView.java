/*
 * A FrameLayout that, once headerView is set, stacks the header, shutter row and control row in a
 * block centered vertically. It centers each row horizontally and places bottomBar midway over the
 * span of the two rows. While headerView is null it measures and lays out like a plain
 * FrameLayout. Clicks on its child views are routed to one OnRecordControlListener; the record
 * button, both labels and the lapse view all mean stop.
 */
package com.prirovik.videoeditor.funimate.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.music.beans.Audio;

public class RecordControllerView extends FrameLayout implements View.OnClickListener {
    private ImageView recordButton;
    private TextView recordLabel, timerLabel;
    private View shutterRow, bottomBar, controlRow;
    private OnRecordControlListener listener;
    private View headerView;
    private View filterView;
    private View lapseView;

    public RecordControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setListener(OnRecordControlListener listener) {
        this.listener = listener;
    }

    public void setAudio(Audio audio) {
    }

    /**
     * Measures the header to the full width minus its side margins. A negative layout height,
     * meaning match or wrap, lets it take up to the whole height; otherwise it gets its set height
     * exactly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (headerView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        LayoutParams headerMlp = (LayoutParams) headerView.getLayoutParams();
        int headerWidth = width - (headerMlp.leftMargin + headerMlp.rightMargin);
        int headerHeightSpec = headerMlp.height < 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(headerMlp.height, MeasureSpec.EXACTLY);
        headerView.measure(MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY), headerHeightSpec);

        // Both rows get the shutter row's layout height exactly, so that height must be a fixed
        // size.
        int buttonHeight = shutterRow.getLayoutParams().height;
        shutterRow.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
        controlRow.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
        bottomBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

        // Reports the spec sizes whatever their mode, so the view fills what it is offered.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (headerView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        int width = right - left;

        int headerHeight = headerView.getMeasuredHeight();
        int shutterHeight = shutterRow.getMeasuredHeight();
        int controlHeight = controlRow.getMeasuredHeight();

        LayoutParams shutterLp = (LayoutParams) shutterRow.getLayoutParams();
        LayoutParams controlLp = (LayoutParams) controlRow.getLayoutParams();

        int h = bottom - top;
        // This is half the height left after the header, both rows and their vertical margins,
        // which centers the block. Example: height 1000, header 200, margins of 10 each and rows
        // of 120 each give (1000 - 200 - 40 - 240) / 2 = 260, so the header spans 260 to 460.
        int margin = (h - headerHeight - (shutterLp.topMargin + shutterLp.bottomMargin + controlLp.topMargin + controlLp.bottomMargin) - shutterHeight - controlHeight) / 2;

        // set left, top of header view
        LayoutParams headerVlp = (LayoutParams) headerView.getLayoutParams();

        int l = headerVlp.leftMargin;
        int t = margin;
        int r = width - headerVlp.rightMargin;
        int b = t + headerHeight;
        headerView.layout(l, t, r, b);

        // Centered by mirroring l, so r = width - l; an odd leftover widens the span by one pixel.
        l = (width - shutterRow.getMeasuredWidth()) / 2;
        // The shutter row sits its top margin below the header; in the example its bottom is 460 +
        // 10 + 120 = 590 and its top is 470.
        b += shutterLp.topMargin + shutterHeight;
        t = b - shutterHeight;
        r = width - l;
        shutterRow.layout(l, t, r, b);
        int shutterTop = t;

        l = (width - controlRow.getMeasuredWidth()) / 2;
        // The gap between the rows is the shutter's bottom margin plus the control's top margin;
        // in the example the bottom becomes 590 + 20 + 120 = 730.
        b += shutterLp.bottomMargin + controlLp.topMargin + controlHeight;
        t = b - controlHeight;
        r = width - l;
        controlRow.layout(l, t, r, b);

        // center the bottom bar between the top of the shutter row and the bottom of the control row
        l = (width - bottomBar.getMeasuredWidth()) / 2;
        // With a 100-pixel bar, (730 - 470 - 100) / 2 + 470 = 550, which centers it on 600, the
        // midpoint of both rows.
        t = ((b - shutterTop - bottomBar.getMeasuredHeight()) / 2) + shutterTop;
        r = width - l;
        b = t + bottomBar.getMeasuredHeight();
        bottomBar.layout(l, t, r, b);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the cached views, and ignores a view that matches none of
        // them. The listener must be set first, because it is called without a check.
        if (v == bottomBar) {
            listener.onFilterSwitchClick(this);
        } else if (v == shutterRow) {
            listener.onShutterClick(this);
        } else if (v == controlRow) {
            listener.onTimeLapseClick(this);
        } else if (v == recordButton || v == recordLabel || v == timerLabel || v == lapseView) {
            listener.onStopClick(this);
        } else if (v == filterView) {
            listener.onFilterClick(this);
        }
    }

    public interface OnRecordControlListener {
        void onFilterSwitchClick(RecordControllerView controllerView);

        void onTimeLapseClick(RecordControllerView controllerView);

        void onShutterClick(RecordControllerView controllerView);

        void onFilterClick(RecordControllerView controllerView);

        void onStopClick(RecordControllerView controllerView);
    }
}
