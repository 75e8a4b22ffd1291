/*
 * renderFrame walks the layers from the first on every call. It skips each layer whose span ends
 * at or before frameTime and advances the layer that contains frameTime, passing the time relative
 * to that layer's start. Once frameTime passes the sum of all durations, it reports the end. The
 * active layer is reset when playback moves to another layer and when the end is reached.
 * setRecorder must come before addLayer, because addLayer reads the recorder's bitmap.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.render.TimedEffect;
import com.prirovik.videorecorder.bitmaprecorder.listener.FrameReleasable;

import java.util.ArrayList;
import java.util.List;

/**
 * Render frames with layers. Plays its layers one after another; each layer's duration is added to
 * the offset where the next one starts.
 */
public class LayeredFrameSource implements FrameSource {
    private boolean firstFrame = true;

    protected ArrayList<TimedEffect> layers = new ArrayList<>();
    private List<FrameReleasable> releasables = new ArrayList<>();

    private FrameRecorder recorder;

    private TimedEffect activeLayer;
    private int currentIndex;
    protected int frameOffset;

    public void setRecorder(FrameRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * Add layer, drawing onto the recorder's bitmap.
     * @param layer layer to add
     */
    public void addLayer(TimedEffect layer) {
        layer.setBitmap(recorder.getBitmap());
        layers.add(layer);
    }

    /**
     * Remove layer
     */
    public void removeLayer(TimedEffect layer) {
        layers.remove(layer);
    }

    public void clearLayers() {
        layers.clear();
    }

    @Override
    public void reset() {
        frameOffset = 0;
        currentIndex = 0;
        firstFrame = true;
    }

    @Override
    public void release() {
        for (TimedEffect layer : layers) {
            layer.release();
        }

        for (FrameReleasable releasable : releasables) {
            releasable.release();
        }

        // The layer list is emptied after release, so a released source reports zero duration and
        // returns true on its next renderFrame.
        clearLayers();
    }

    public Bitmap getBitmap() {
        return recorder.getBitmap();
    }

    @Override
    public boolean renderFrame(int frameTime, int frameRate) {
        int currentOffset = 0;

        for (TimedEffect layer : layers) {
            int duration = layer.getDuration();
            // Example: with durations 1000 and 500, frameTime 1200 skips the first layer (1200 >=
            // 1000) and advances the second at 200 ms. frameTime 1500 passes both, so the method
            // returns true.
            if (frameTime >= currentOffset + duration) {
                currentOffset += duration;
                continue;
            }

            // The previous layer is reset only when a different layer takes over, so the same
            // layer is advanced frame after frame without a reset.
            if (activeLayer != null && activeLayer != layer) {
                activeLayer.reset();
            }

            layer.advance(frameTime - currentOffset, frameRate);
            activeLayer = layer;
            onFrameChanged(frameTime);
            return false;
        }

        if (activeLayer != null) {
            activeLayer.reset();
            activeLayer = null;
        }

        return true;
    }

    /**
     * Subclass hook, called after a layer is advanced, with the absolute frame time.
     */
    protected void onFrameChanged(int nextFrameTime) {
    }

    /**
     * The sum of all layer durations, in the same units as frameTime.
     */
    @Override
    public int getDuration() {
        int totalDuration = 0;
        for (TimedEffect layer : layers) {
            totalDuration += layer.getDuration();
        }

        return totalDuration;
    }
}
