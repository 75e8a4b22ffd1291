package com.prirovik.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The hot-track list placed as a header in the category grid; the grid gives it the height of
 * all its rows.
 */
public class HeaderListView extends ListView {

    public HeaderListView(Context context, AttributeSet attrs) {
        // Adds nothing to ListView; its height comes from the grid.
        super(context, attrs);
    }
}
