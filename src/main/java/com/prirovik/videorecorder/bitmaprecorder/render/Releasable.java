/*
 * Common release hook; FrameComposer frees each segment through it.
 */
package com.prirovik.videorecorder.bitmaprecorder.render;

public interface Releasable {
    void release();
}
