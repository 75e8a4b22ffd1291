package com.prirovik.videoeditor.funimate.record;

import com.prirovik.camerafilter.CameraFilter;

/**
 * An immutable pairing of the recording's output path with a CameraFilter.
 */
public class FilterItem {
    public FilterItem(String outputPath, CameraFilter filter) {
        this.outputPath = outputPath;
        this.filter = filter;
    }

    public final String outputPath;
    public final CameraFilter filter;
}
