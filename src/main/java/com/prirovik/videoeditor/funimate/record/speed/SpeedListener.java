/*
 * Same speed-change contract as SpeedControl, implemented by SimpleSpeedConverter.
 */
package com.prirovik.videoeditor.funimate.record.speed;

public interface SpeedListener {
	void accelerate(final String mediaPath, final int rate);
	void decelerate(final String mediaPath, final int rate);
	void cancel();
}
