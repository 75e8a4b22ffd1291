/*
 * A row of five speed options, from epic through slow, normal and fast to lapse, where only one is
 * highlighted at a time. Each click clears every background and then highlights the clicked
 * option. The listener then receives the clicked view, so a caller tells the speed apart by view
 * id. The end options use left and right edge backgrounds, and the middle three share a common
 * background. Normal is highlighted at inflation without telling the listener.
 */
package com.prirovik.videoeditor.funimate.record.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videoeditor.videomaker.R;

public class SpeedyLayout extends LinearLayout implements View.OnClickListener {

    private SpeedListener listener;
    private TextView epicView;
    private TextView slowView;
    private TextView normView;
    private TextView fastView;
    private TextView lapseView;

    public SpeedyLayout(Context context) {
        super(context);
        initViews();
    }

    public SpeedyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.record_speedy_layout, this);

        epicView = (TextView) findViewById(R.id.epic);
        epicView.setOnClickListener(this);

        slowView = (TextView) findViewById(R.id.slow);
        slowView.setOnClickListener(this);

        normView = (TextView) findViewById(R.id.norm);
        normView.setOnClickListener(this);

        fastView = (TextView) findViewById(R.id.fast);
        fastView.setOnClickListener(this);

        lapseView = (TextView) findViewById(R.id.lapse);
        lapseView.setOnClickListener(this);

        // The initial highlight is set before any listener can be attached, so no callback fires
        // for it.
        selectNorm();
    }


    @Override
    public void onClick(View view) {

        // The listener is called after the switch, so the highlight is already updated when the
        // caller reacts.
        switch (view.getId()) {
            case R.id.epic:
                selectEpic();
                break;
            case R.id.slow:
                selectSlow();
                break;
            case R.id.norm:
                selectNorm();
                break;
            case R.id.fast:
                selectFast();
                break;
            case R.id.lapse:
                selectLapse();
                break;
        }

        if (listener != null) {
            listener.onSpeedSelected(view);
        }

    }

    /**
     * Epic is the leftmost option, so it uses the left-edge background.
     */
    private void selectEpic() {
        clearSelection();
        epicView.setBackgroundResource(R.drawable.record_speedy_selected_left_bg);
    }

    /**
     * Setting a transparent colour replaces whichever drawable was set before, so exactly one
     * option stays highlighted after the next select call.
     */
    private void clearSelection() {
        epicView.setBackgroundColor(Color.TRANSPARENT);
        slowView.setBackgroundColor(Color.TRANSPARENT);
        normView.setBackgroundColor(Color.TRANSPARENT);
        fastView.setBackgroundColor(Color.TRANSPARENT);
        lapseView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void selectSlow() {
        clearSelection();
        slowView.setBackgroundResource(R.drawable.record_speedy_selected_common_bg);
    }

    private void selectNorm() {
        clearSelection();
        normView.setBackgroundResource(R.drawable.record_speedy_selected_common_bg);
    }

    private void selectFast() {
        clearSelection();
        fastView.setBackgroundResource(R.drawable.record_speedy_selected_common_bg);
    }

    /**
     * Lapse is the rightmost option, so it uses the right-edge background.
     */
    private void selectLapse() {
        clearSelection();
        lapseView.setBackgroundResource(R.drawable.record_speedy_selected_right_bg);
    }


    /**
     * Pass null to stop receiving selections.
     */
    public void setClickListener(SpeedListener l){
        this.listener = l;
    }

    public static interface SpeedListener {
        void onSpeedSelected(View v);
    }

}
