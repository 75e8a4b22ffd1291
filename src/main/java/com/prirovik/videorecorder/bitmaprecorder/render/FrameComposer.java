/*
 * Builds each output frame from a list of segment effects plus one shared overlay, all drawing
 * into the bitmap held by the base class. Segments registered with addSegment take whatever frame
 * decoder is set at that moment, while the overlay is updated on every setFrameDecoder call.
 * mergeSegments trims earlier segments wherever later ones overlap them. advance walks the list
 * from last to first, so later segments get the first chance to render. release frees the
 * segments, the overlay and the decoder, then empties the list.
 */
package com.prirovik.videorecorder.bitmaprecorder.render;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.effects.BaseEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.FrameDecoder;
import com.prirovik.videorecorder.bitmaprecorder.effects.SimpleOverlayEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame processor that composes segments with multiple layers effects
 */
@SuppressWarnings("WeakerAccess")
public class FrameComposer extends TimedEffect {

    private FrameDecoder frameDecoder;
    private List<BaseEffect> segments = new ArrayList<>();
    private SimpleOverlayEffect overlay = new SimpleOverlayEffect();

    /**
     * The segment takes the decoder current at add time, so setFrameDecoder must be called before
     * adding segments.
     */
    public void addSegment(BaseEffect segment) {
        segment.setFrameDecoder(frameDecoder);
        segments.add(segment);
    }

    /**
     * Get segment list
     */
    public List<BaseEffect> getSegments() {
        return segments;
    }

    /**
     * Resolve segments overlaps
     */
    public void mergeSegments() {
        resolveOverlaps(segments);
    }

    /**
     * Later entries win: each segment i is split by splitSegments against every later segment j
     * that starts before i ends. No pieces left means i is fully covered, so it is removed and i
     * steps back to revisit the shifted index. Two or more pieces insert the second piece right
     * after i.
     */
    protected static void resolveOverlaps(List<BaseEffect> segments) {
        ArrayList<BaseEffect> processSegments = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            BaseEffect segment = segments.get(i);
            for (int j = i + 1; j < segments.size(); j++) {
                BaseEffect other = segments.get(j);
                if (other.getEndTime() > segment.getStartTime() || other.getStartTime() >= segment.getStartTime()) {
                    if (other.getStartTime() < segment.getEndTime()) {
                        processSegments.clear();
                        segment.splitSegments(processSegments, other.getStartTime(), other.getEndTime());
                        if (processSegments.size() == 0) {
                            segments.remove(i);
                            --i;
                            break;
                        } else if (processSegments.size() != 1) {
                            segments.add(i + 1, processSegments.get(1));
                            // The insertion shifted every later entry up by one, including other,
                            // so j is moved past it.
                            ++j;
                        }
                    }
                }
            }
        }
    }

    public void setFrameDecoder(FrameDecoder frameDecoder) {
        this.frameDecoder = frameDecoder;
        overlay.setFrameDecoder(frameDecoder);
    }

    @Override
    public boolean advance(int time, int frameRate) {
        Bitmap bitmap = getBitmap();
        for (int i = segments.size() - 1; i >= 0; --i) {
            BaseEffect segment = segments.get(i);
            // A true render ends this frame at once, so lower segments and the overlay are skipped
            // and the composer reports not done.
            if (segment.render(bitmap, time, frameRate)) {
                return false;
            }
        }
        return !overlay.render(bitmap, time, frameRate);
    }

    @Override
    protected void applyProgress(float progress) {
    }

    @Override
    public void release() {
        for (Releasable r : segments) {
            r.release();
        }
        overlay.release();
        frameDecoder.release();
        segments.clear();
        super.release();
    }
}
