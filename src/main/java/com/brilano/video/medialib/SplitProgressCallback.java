/*
 * Receives split progress as a fraction from 0 to 1.
 */
package com.brilano.video.medialib;

public interface SplitProgressCallback {
    void onSplit(double progress);
}
