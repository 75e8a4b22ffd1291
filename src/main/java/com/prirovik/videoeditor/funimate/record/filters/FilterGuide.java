/*
 * A FrameLayout with no behaviour of its own, usable only from XML layouts because it offers only
 * the attribute-set constructors.
 */
package com.prirovik.videoeditor.funimate.record.filters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FilterGuide extends FrameLayout {


    public FilterGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
