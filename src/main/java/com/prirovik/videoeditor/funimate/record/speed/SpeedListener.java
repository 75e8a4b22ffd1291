package com.prirovik.videoeditor.funimate.record.speed;

/**
 * Speed conversion done directly on the source file.
 */
public interface SpeedListener {
	void accelerate3(final String mediaPath, final int rate);
	void decelerate3(final String mediaPath, final int rate);
	void cancel();
}
