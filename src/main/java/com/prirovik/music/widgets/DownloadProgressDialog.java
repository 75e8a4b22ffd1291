package com.prirovik.music.widgets;

import android.app.ProgressDialog;
import android.content.Context;

import com.prirovik.music.R;

/**
 * Shows a track's download progress in percent; cancelling it stops the download.
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        // 100 matches the 0 to 100 percent from onProgress.
        setMax(100);
        setMessage(context.getString(R.string.music_downloading));
        setCancelable(true);
        // Back cancels but an outside tap does not, so a stray tap leaves the download running.
        setCanceledOnTouchOutside(false);
    }
}
