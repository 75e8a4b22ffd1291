/*
 * Contract for a frame-level object that frees its resources on release.
 */
package com.prirovik.videorecorder.bitmaprecorder.listener;

public interface FrameReleasable {
    void release();
}
