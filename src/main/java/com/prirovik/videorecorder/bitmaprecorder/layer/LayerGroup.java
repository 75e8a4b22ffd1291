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
    private List<LayerEntry> layers2 = new ArrayList<>();

    /**
     * Times are in frames, with endTime exclusive.
     */
    public void addLayer(FrameSink layer, int startTime, int endTime) {
        layers2.add(new LayerEntry(layer, startTime, endTime));
    }

    @Override
    public void release() {
        super.release();
        for (LayerEntry l : layers2) {
            // Only video layers hold decoder threads that must be shut down.
            if (l.layer instanceof VideoLayer) {
                ((VideoLayer) l.layer).release();
            }
        }
        layers2.clear();
    }

    @Override
    protected void onFrameChanged(int frameIndex) {
        Bitmap bm = getBitmap();
        for (LayerEntry l : layers2) {
            // For a layer added with (10, 20), timeline frame 15 is drawn as the layer's frame 5,
            // and frame 20 is not drawn.
            if (frameIndex >= l.startFrame && frameIndex < l.endFrame) {
                l.layer.draw(bm, frameIndex - l.startFrame);
            }
        }
    }

    public static class LayerEntry {

        public FrameSink layer;
        /**
         * start time in frames.
         */
        public int startFrame;
        /**
         * end time in frames.
         */
        public int endFrame;

        public LayerEntry(FrameSink layer, int startFrame, int endFrame) {
            this.layer = layer;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
        }
    }
}
