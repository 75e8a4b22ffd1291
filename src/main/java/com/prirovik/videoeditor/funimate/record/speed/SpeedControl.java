package com.prirovik.videoeditor.funimate.record.speed;

/**
 * Speed conversion that first converts the file to MP4.
 */
public interface SpeedControl {
	void accelerate2(final String mediaPath, final int rate);
	void decelerate2(final String mediaPath, final int rate);
	void cancel();
}
