/*
 * Contract for changing a media file's speed by a rate, and for cancelling.
 */
package com.prirovik.videoeditor.funimate.record.speed;

public interface SpeedControl {
	void accelerate(final String mediaPath, final int rate);
	void decelerate(final String mediaPath, final int rate);
	void cancel();
}
