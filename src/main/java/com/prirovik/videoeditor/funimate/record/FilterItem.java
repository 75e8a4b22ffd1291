package com.prirovik.videoeditor.funimate.record;

import com.prirovik.camerafilter.CameraFilter;

/**
 * An immutable pairing of a display name with a CameraFilter.
 */
public class FilterItem {
    public FilterItem(String name, CameraFilter filter) {
        this.name = name;
        this.filter = filter;
    }

    public final String name;
    public final CameraFilter filter;
}
