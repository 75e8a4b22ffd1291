/*
 * Decodes a video file on its own thread and hands each frame, rotated, flipped and sized by
 * MediaUtils.adjustImage, to consumers through the bounded blocking deque from getFrameQueue. Each
 * pass of run builds a FrameExtractor over the same time range. With loop set, passes repeat until
 * stopExtracting, and ptsOffset shifts each pass so pts keep rising. Without loop, the thread
 * queues an end marker after its single pass until stopped. Consumers may return bitmaps with
 * recycle for reuse as output and read getError after an error marker.
 */
package com.prirovik.videorecorder.bitmaprecorder.processing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.brilano.video.medialib.FrameExtractor;
import com.brilano.video.medialib.MediaUtils;
import com.prirovik.zenutilis.SLogger;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;

public class FrameExtractThread extends Thread {
    String path;
    int width, height;
    double startTime;
    double endTime;
    boolean loop;
    boolean copyPixels;
    int interval;
    int rotation;
    boolean flipX;
    boolean flipY;

    /**
     * Written by stopExtracting from another thread and read by run and the frame callback.
     */
    volatile boolean stopped;

    LinkedBlockingDeque<ExtractedFrame> frameQueue;

    int[] pixels;
    /**
     * Sum of each finished pass's last pts plus duration; a pass ending at pts 9960 with duration
     * 40 makes the next pass's first frame at 0 come out as 10000.
     */
    long ptsOffset;

    volatile Exception error;

    long lastPts;
    long lastDuration;

    ExtractedFrame endFrame;

    /**
     * Shared between consumers calling recycle and the extraction thread, so every access locks on
     * the list.
     */
    final LinkedList<Bitmap> pendingBitmaps;

    Paint paint;
    Canvas canvas;
    Matrix matrix;
    private final boolean smooth;

    public FrameExtractThread(String path, int width, int height, int capacity,
                              boolean loop, boolean copyPixels, int interval) {
        // Uses -1 for start and end time, no rotation or flips, and smooth scaling.
        this(path, width, height, capacity, loop, copyPixels, interval, -1, -1, 0, false, false, true);
    }

    public FrameExtractThread(String path, int width, int height, int capacity,
                              boolean loop, boolean copyPixels, int interval, double startTime, double endTime,
                              int rotation, boolean flipX, boolean flipY, boolean smooth) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.loop = loop;
        this.copyPixels = copyPixels;
        this.interval = interval;
        this.startTime = startTime;
        this.endTime = endTime;
        this.rotation = rotation;
        this.flipX = flipX;
        this.flipY = flipY;
        this.smooth = smooth;

        // putLast blocks while the deque holds capacity frames, which holds extraction back until
        // a consumer takes one.
        frameQueue = new LinkedBlockingDeque<>(capacity);
        pendingBitmaps = new LinkedList<>();

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        canvas = new Canvas();
        matrix = new Matrix();
    }

    public Exception getError() {
        return error;
    }

    public LinkedBlockingDeque<ExtractedFrame> getFrameQueue() {
        return frameQueue;
    }

    /**
     * Clearing frees room, so an extraction blocked in putLast can return and then see the flag.
     */
    public void stopExtracting() {
        stopped = true;
        frameQueue.clear();
    }

    /**
     * Keeps at most two spare bitmaps; extra ones are dropped.
     */
    public void recycle(Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (pendingBitmaps) {
                if (pendingBitmaps.size() < 2) {
                    pendingBitmaps.add(bitmap);
                }
            }
        }
    }

    private Bitmap takePendingBitmap() {
        synchronized (pendingBitmaps) {
            return pendingBitmaps.size() == 0 ? null : pendingBitmaps.remove();
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            FrameExtractor extractor = new FrameExtractor(path);
            extractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
                @Override
                public void onFrameExtracting(long index, Bitmap decoded, long pts, long duration, int frameRotation, long totalDuration) {
                    if (!stopped) {
                        lastPts = pts;
                        lastDuration = duration;

                        // For example, a rotation of 270 and a frame rotation of 180 give 450 %
                        // 360 = 90.
                        int totalRotation = (rotation + frameRotation) % 360;
                        Bitmap output = takePendingBitmap();
                        Bitmap bitmap = MediaUtils.adjustImage(decoded, totalRotation, flipX, flipY, width, height, false, paint, canvas, matrix, output, true, smooth);

                        int rawWidth = bitmap.getWidth();
                        int rawHeight = bitmap.getHeight();

                        // Sized once from the first adjusted frame and reused for every later
                        // frame.
                        if (pixels == null) {
                            pixels = new int[rawWidth * rawHeight];
                        }

                        // Reads every pixel out and writes it back into the same bitmap.
                        if (copyPixels) {
                            bitmap.getPixels(pixels, 0, rawWidth, 0, 0, rawWidth, rawHeight);
                            bitmap.setPixels(pixels, 0, rawWidth, 0, 0, rawWidth, rawHeight);
                        }

                        ExtractedFrame frame = new ExtractedFrame(bitmap, ptsOffset + pts, duration);
                        try {
                            // Blocks while the deque is full; on interruption this frame is
                            // dropped.
                            frameQueue.putLast(frame);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFrameExtractingError(Exception e) {
                    error = e;
                    // offerLast does not block, so the error marker is dropped when the deque is
                    // full.
                    endFrame = new ExtractedFrame(null, Long.MAX_VALUE, 0);
                    frameQueue.offerLast(endFrame);
                }

                @Override
                public void onFrameExtractingCompleted() {
                    SLogger.logInfoFormat("onFrameExtractingCompleted");
                    // Shifts the next pass to start where this one ended.
                    ptsOffset += lastPts + lastDuration;

                    // Only stored here; the loop after the passes queues it when not looping.
                    endFrame = new ExtractedFrame(null, Long.MAX_VALUE, 0);
                }
            });
            extractor.extract(startTime, endTime, interval);

            if (!loop) {
                break;
            }
        }

        // keep offering the end marker until stopped
        while (!loop && !stopped) {
            try {
                // Blocks while the deque is full, so a marker is added only once a consumer makes
                // room, with a 1 ms pause between attempts.
                frameQueue.putLast(endFrame);
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        SLogger.logInfo("GifFrameWrapper end of run");
    }

    /**
     * A null bitmap with pts Long.MAX_VALUE marks the end or an error and sorts after every real
     * frame.
     */
    public static class ExtractedFrame {
        public final Bitmap bitmap;
        public final long pts;
        public final long duration;

        public ExtractedFrame(Bitmap bitmap, long pts, long duration) {
            this.bitmap = bitmap;
            this.pts = pts;
            this.duration = duration;
        }
    }
}
