/*
 * Provides the "no filter" choice as one shared instance: its renderer leaves frames unchanged and
 * its name comes from a string resource.
 */
package com.prirovik.videoeditor.funimate.record.filters;

import android.content.Context;

import com.videoeditor.videomaker.R;
import com.prirovik.camerafilter.CameraFilter;
import com.prirovik.camerafilter.FilterRenderer;
import com.prirovik.camerafilter.NoOpFilterRenderer;

public class NoFilterItem implements CameraFilter {

    /**
     * The only instance, since the constructor is private, so callers can compare against NONE by
     * reference.
     */
    public static final CameraFilter NONE = new NoFilterItem();

    private NoFilterItem() {

    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new NoOpFilterRenderer(context);
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.filter_null);
    }
}
