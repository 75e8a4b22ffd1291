/*
 * Draws effects onto an output bitmap during a half-open time window [startTime, endTime). Each
 * effect holds a frame decoder and a shared Canvas and Paint that subclasses attach to the output
 * only while drawing. Subclasses call super.render first as the window check, then decode frames
 * and draw. splitSegments trims or splits an effect around a cut range, and cloneForRange builds
 * the tail piece.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prirovik.videorecorder.bitmaprecorder.render.Releasable;

import java.util.List;

public abstract class BaseEffect implements Releasable {

	protected int startTime;
	protected FrameDecoder frameDecoder;
    protected Canvas canvas = new Canvas();
    protected Paint paint = new Paint();
    protected int endTime;

    public BaseEffect() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // With no end set, the effect stays active from startTime onward.
        endTime = Integer.MAX_VALUE;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setFrameDecoder(FrameDecoder frameDecoder) {
        this.frameDecoder = frameDecoder;
    }

    // Cuts the range [start, end] out of this effect and adds the remaining pieces to segments
    public List<BaseEffect> splitSegments(List<BaseEffect> segments, int start, int end) {

        // For a cut inside the effect, e.g. effect [0, 10000) and cut [3000, 5000), this effect
        // keeps [0, 3000) and a clone takes [5000, 10000). A cut covering the whole effect matches
        // no branch, so nothing is added and the effect is dropped.
        if ((start > this.startTime) && (end < this.endTime)) {
            // The end is saved before setEndTime overwrites it, because the clone needs the
            // original end.
            int endTime = this.endTime;
            this.setEndTime(start);
            segments.add(this);
            segments.add(this.cloneForRange(end, endTime));
        } else if (end < this.endTime) {
            // A cut wholly before this effect leaves its start where it is.
            this.setStartTime(Math.max(end, this.startTime));
            segments.add(this);
        } else if (start > this.startTime) {
            // A cut wholly after this effect leaves its end where it is.
            this.setEndTime(Math.min(start, this.endTime));
            segments.add(this);
        }
        return segments;
    }

    public boolean render(Bitmap output, int time, int fps) {
        // Draws nothing and only reports whether time falls in the window, so subclasses use it as
        // a gate.
        if (time >= startTime && time < endTime) {
            return true;
        }
        return false;
    }

    @Override
    public void release() {

    }

    public BaseEffect cloneForRange(int startTime, int endTime) {
		BaseEffect effect;
		try {
			// This needs a public no-argument constructor. Only the times and the decoder are
			// copied, and any failure is rethrown unchecked.
			effect = getClass().newInstance();
            effect.setStartTime(startTime);
            effect.setEndTime(endTime);
            effect.setFrameDecoder(this.frameDecoder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return effect;
	}
}
