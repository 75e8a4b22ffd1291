/*
 * Plays a video file inside bounds by taking decoded frames from a FrameExtractThread. The thread
 * is started at the first draw, sized to bounds and reading path. createBitmap keeps the frame
 * that covers the requested time and recycles older frames from the queue until it finds one that
 * covers or follows that time. Asking for an earlier time than the previous call restarts
 * decoding. release stops the thread.
 */
package com.prirovik.videorecorder.bitmaprecorder.layer.impl;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.processing.FrameExtractThread;

/**
 * 支持旋转、缩放的视频图层
 */
public class VideoLayer extends TransformLayer {

    String path;
    int lastTime;

    FrameExtractThread decoder;
    FrameExtractThread.ExtractedFrame currentFrame;

    public void release() {
        if (decoder != null) {
            decoder.stopExtracting();
            decoder = null;
        }
    }

    @Override
    protected Bitmap createBitmap(int time, int canvasWidth, int canvasHeight) {
        Bitmap result = null;
        // Frames are only taken forward from the queue, so a backwards time drops the current
        // frame and decoder, and a new decoder is created below.
        if (time < lastTime) {
            resetDecoder();
        }
        lastTime = time;
        if (decoder == null) {
            decoder = new FrameExtractThread(path, bounds.width(), bounds.height(), 4, true, true, 0);
            decoder.start();
        }

        // Milliseconds converted to the decoder's microsecond pts.
        long pts = time * 1000L;
        if (decoder.getError() != null) {
            throw new RuntimeException(decoder.getError());
        }
        // A frame with pts 1,000,000 and duration 40,000 is reused for any time from 1000 to 1039
        // ms. A frame still ahead of the time draws nothing yet; one already passed goes back to
        // the decoder through recycle.
        if (currentFrame != null) {
            if (currentFrame.pts <= pts && currentFrame.pts + currentFrame.duration > pts) {
                return currentFrame.bitmap;
            } else if (currentFrame.pts > pts) {
                return null;
            } else {
                decoder.recycle(currentFrame.bitmap);
                currentFrame = null;
            }
        }
        while (true) {
            try {
                // takeFirst blocks the drawing thread until the decoder queues a frame.
                FrameExtractThread.ExtractedFrame ef = decoder.getFrameQueue().takeFirst();
                // A frame with no bitmap stops the search, and nothing is drawn.
                if (ef.bitmap == null) {
                    break;
                }
                // The first frame that has not ended before the time is kept even when it starts
                // later, so later calls can show it once the time reaches it.
                if (ef.pts >= pts || (ef.pts + ef.duration) > pts) {
                    currentFrame = ef;
                    if (currentFrame.pts > pts) {
                        result = null;
                    } else {
                        result = currentFrame.bitmap;
                    }
                    break;
                } else {
                    decoder.recycle(ef.bitmap);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        return result;
    }

    private void resetDecoder() {
        currentFrame = null;
        if (decoder != null) {
            decoder.stopExtracting();
            decoder = null;
        }
    }
}
