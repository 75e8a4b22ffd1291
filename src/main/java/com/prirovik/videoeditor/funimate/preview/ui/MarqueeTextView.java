/*
 * Lets a TextView scroll its text as a marquee without ever holding focus, because it always
 * reports itself as focused.
 */
package com.prirovik.videoeditor.funimate.preview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // TextView runs its marquee only for a focused view, so always returning true keeps the
        // scroll going.
        return true;
    }
}
