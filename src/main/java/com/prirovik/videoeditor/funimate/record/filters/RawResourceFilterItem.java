/*
 * Describes a camera filter stored as a raw resource, with its display name given by a string
 * resource id. Each renderer reads the filter definition from a newly opened resource stream.
 */
package com.prirovik.videoeditor.funimate.record.filters;

import android.content.Context;

import com.prirovik.camerafilter.StreamFilterRenderer;
import com.prirovik.camerafilter.CameraFilter;
import com.prirovik.camerafilter.FilterRenderer;

public class RawResourceFilterItem implements CameraFilter {

    private int resourceId;
    private int nameResId;

    public RawResourceFilterItem(int resourceId, int nameStringResource) {
        this.resourceId = resourceId;
        nameResId = nameStringResource;
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        // Opens a new stream on every call, so each renderer gets its own stream positioned at the
        // start.
        return new StreamFilterRenderer(context, context.getResources().openRawResource(resourceId));
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(nameResId);
    }
}
