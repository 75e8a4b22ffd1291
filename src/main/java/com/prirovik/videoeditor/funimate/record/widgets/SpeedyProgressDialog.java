/*
 * A styled dialog that shows a whole-number progress value as a percentage.
 */
package com.prirovik.videoeditor.funimate.record.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.videoeditor.videomaker.R;

public class SpeedyProgressDialog extends Dialog {

    private TextView progressText;

    public SpeedyProgressDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        initView();
    }

    private void initView() {
        setContentView(R.layout.record_speedy_progress_dialog);
        progressText = (TextView) findViewById(R.id.progress);
    }

    /**
     * Shows the value as given with no clamping, so 42 displays "42%" and 150 displays "150%".
     */
    public void setProgress(int percent) {
        progressText.setText(String.valueOf(percent) + "%");
    }

}
