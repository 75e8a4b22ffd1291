package com.prirovik.videorecorder.bitmaprecorder.layer;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.LayeredFrameSource;
import com.prirovik.videorecorder.bitmaprecorder.layer.impl.VideoLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of layers.
 */
public class LayerGroup extends LayeredFrameSource {
    private List<LayerEntry> layerEntries = new ArrayList<>();

    /**
     * Times are in milliseconds, with endTime exclusive.
     */
    public void addLayer(FrameSink layer, int startTime, int endTime) {
        layerEntries.add(new LayerEntry(layer, startTime, endTime));
    }

    @Override
    public void release() {
        super.release();
        for (LayerEntry l : layerEntries) {
            // Only video layers hold decoder threads that must be shut down.
            if (l.layer instanceof VideoLayer) {
                ((VideoLayer) l.layer).release();
            }
        }
        layerEntries.clear();
    }

    @Override
    protected void onFrameChanged(int frameTime) {
        Bitmap bm = getBitmap();
        for (LayerEntry l : layerEntries) {
            // For a layer added with (10, 20), timeline time 15 is drawn as the layer's time 5,
            // and time 20 is not drawn.
            if (frameTime >= l.startTime && frameTime < l.endTime) {
                l.layer.draw(bm, frameTime - l.startTime);
            }
        }
    }

    public static class LayerEntry {

        public FrameSink layer;
        /**
         * start time in milliseconds.
         */
        public int startTime;
        /**
         * end time in milliseconds.
         */
        public int endTime;

        public LayerEntry(FrameSink layer, int startTime, int endTime) {
            this.layer = layer;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
