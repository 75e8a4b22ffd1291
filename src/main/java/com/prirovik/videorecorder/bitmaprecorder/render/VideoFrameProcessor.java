/*
 * Draws frames of a video file into the target bitmap inherited from TimedEffect, with one advance
 * call per output time in milliseconds. The first advance starts a FrameExtractThread sized to the
 * target, and so does the first advance after time moves backwards or after reset. Later calls
 * pull frames from its queue through decodeFrame until one covers the requested time. A new frame
 * replaces and recycles the previous one; when none is ready, the previous one is drawn again.
 * Each draw runs the optional DrawCallback, then the chosen FitType, then the drawOverlay hook,
 * and duration is cached on first use.
 */
package com.prirovik.videorecorder.bitmaprecorder.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prirovik.videorecorder.bitmaprecorder.processing.FrameExtractThread;
import com.prirovik.videorecorder.bitmaprecorder.processing.FrameExtractThread.ExtractedFrame;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;
import com.prirovik.zenutilis.SLogger;

public class VideoFrameProcessor extends TimedEffect {

    /**
     * Ways to map the decoded frame onto the width by height target; every variant except Full
     * passes a null source rect, so only Full crops the frame.
     */
    public enum FitType {
        /**
         * Scales by the smaller target/frame ratio and centres the result, leaving bars; e.g. a
         * 1920x1080 frame into 1080x1920 gives ratio 0.5625 and height 607.5, so dest runs from y
         * 656.25 to 1263.75.
         */
        Fit {
            @Override
            void drawInto(VideoFrameProcessor processor, Canvas canvas, Bitmap frame, int width, int height, Paint paint) {
                int frameWidth = frame.getWidth();
                int frameHeight = frame.getHeight();

                float horizontalRatio = (float) width / frameWidth;
                float verticalRatio = (float) height / frameHeight;

                RectF dest = processor.dstRect;
                if (horizontalRatio < verticalRatio) {
                    float newFrameHeight = frameHeight * horizontalRatio;
                    dest.set(0, (height - newFrameHeight) / 2,
                            width, height - (height - newFrameHeight) / 2);
                } else {
                    float newFrameWidth = frameWidth * verticalRatio;
                    dest.set((width - newFrameWidth) / 2, 0,
                            width - (width - newFrameWidth) / 2, height);
                }
                canvas.drawBitmap(frame, null, dest, paint);
            }
        },

        /**
         * Ratios here are frame/target, so the smaller one marks the side that fits exactly and
         * the source is cropped on the other. The same 1920x1080 frame into 1080x1920 takes a
         * 607.5-wide strip, src x 656 to 1263 after int truncation, stretched over the whole
         * target.
         */
        Full {
            @Override
            void drawInto(VideoFrameProcessor processor, Canvas canvas, Bitmap frame, int width, int height, Paint paint) {
                int frameWidth = frame.getWidth();
                int frameHeight = frame.getHeight();

                float horizontalRatio = (float) frameWidth / width;
                float verticalRatio = (float) frameHeight / height;

                Rect src = processor.srcRect;
                RectF dest = processor.dstRect;
                dest.set(0, 0, width, height);

                if (horizontalRatio < verticalRatio) {
                    float newFrameHeight = horizontalRatio * height;
                    src.set(0, (int) ((frameHeight - newFrameHeight) / 2),
                            frameWidth, (int) (frameHeight - (frameHeight - newFrameHeight) / 2));
                } else {
                    float newFrameWidth = width * verticalRatio;
                    src.set((int) ((frameWidth - newFrameWidth) / 2), 0,
                            (int) (frameWidth - (frameWidth - newFrameWidth) / 2), frameHeight);
                }
                canvas.drawBitmap(frame, src, dest, paint);
            }
        },

        /**
         * Same scale as Fit, but pinned to the top-left corner instead of centred.
         */
        Start {
            @Override
            void drawInto(VideoFrameProcessor processor, Canvas canvas, Bitmap frame, int width, int height, Paint paint) {
                int frameWidth = frame.getWidth();
                int frameHeight = frame.getHeight();

                float horizontalRatio = (float) width / frameWidth;
                float verticalRatio = (float) height / frameHeight;

                RectF dest = processor.dstRect;
                if (horizontalRatio < verticalRatio) {
                    dest.set(0, 0, width, frameHeight * horizontalRatio);
                } else {
                    dest.set(0, 0, frameWidth * verticalRatio, height);
                }
                canvas.drawBitmap(frame, null, dest, paint);
            }
        },

        /**
         * Same scale as Fit, but pinned to the bottom or right edge.
         */
        End {
            @Override
            void drawInto(VideoFrameProcessor processor, Canvas canvas, Bitmap frame, int width, int height, Paint paint) {
                int frameWidth = frame.getWidth();
                int frameHeight = frame.getHeight();

                float horizontalRatio = (float) width / frameWidth;
                float verticalRatio = (float) height / frameHeight;

                RectF dest = processor.dstRect;
                if (horizontalRatio < verticalRatio) {
                    dest.set(0, height - frameHeight * horizontalRatio, width, height);
                } else {
                    dest.set(width - frameWidth * verticalRatio, 0, width, height);
                }
                canvas.drawBitmap(frame, null, dest, paint);
            }
        },

        /**
         * Fit placement, then inset by margin on every side; a margin of zero or less leaves it
         * identical to Fit.
         */
        Margin {
            @Override
            void drawInto(VideoFrameProcessor processor, Canvas canvas, Bitmap frame, int width, int height, Paint paint) {
                int frameWidth = frame.getWidth();
                int frameHeight = frame.getHeight();

                float horizontalRatio = (float) width / frameWidth;
                float verticalRatio = (float) height / frameHeight;

                RectF dest = processor.dstRect;
                if (horizontalRatio < verticalRatio) {
                    float newFrameHeight = frameHeight * horizontalRatio;
                    dest.set(0, (height - newFrameHeight) / 2,
                            width, height - (height - newFrameHeight) / 2);
                } else {
                    float newFrameWidth = frameWidth * verticalRatio;
                    dest.set((width - newFrameWidth) / 2, 0,
                            width - (width - newFrameWidth) / 2, height);
                }
                int margin = processor.margin;
                if (margin > 0) {
                    dest.left += margin;
                    dest.right -= margin;
                    dest.top += margin;
                    dest.bottom -= margin;
                }
                canvas.drawBitmap(frame, null, dest, paint);
            }
        },
        ;
        abstract void drawInto(VideoFrameProcessor processor, Canvas canvas, Bitmap frame, int width, int height, Paint paint);
    }

    /**
     * Called before the fit draw, so whatever it paints lies beneath the frame wherever the frame
     * covers it.
     */
    public interface DrawCallback {
        void onDraw(Canvas canvas, Bitmap frame, int width, int height, Paint paint, int time, int frameRate);
    }

    /**
     * -1 means not yet computed; getDuration fills and caches it.
     */
    int durationMs = -1;
    double startSeconds = -1.0;
    /**
     * A value of zero or less makes getDuration read the length from the file instead.
     */
    double durationSeconds = -1.0;
    boolean muted;
    int scaleMode;
    String path;
    boolean loop;
    boolean flipped;
    int rotation;

    private FitType fitType = FitType.Fit;
    int margin;
    FrameExtractThread decoder;
    ExtractedFrame currentFrame;
    Bitmap lastBitmap;
    /**
     * Scratch rectangles overwritten by each FitType draw; srcRect is read only by Full.
     */
    Rect srcRect;
    RectF dstRect;

    private Canvas canvas;
    private Paint paint;
    private int lastRequestedTime;
    private DrawCallback drawCallback;

    public VideoFrameProcessor(String path, double startSeconds, double durationSeconds) {
        this.path = path;
        canvas = new Canvas();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        this.startSeconds = startSeconds;
        this.durationSeconds = durationSeconds;
        srcRect = new Rect();
        dstRect = new RectF();
    }

    public void setDrawCallback(DrawCallback callback) {
        this.drawCallback = callback;
    }

    public void setScaleMode(int mode) {
        this.scaleMode = mode;
    }

    public void setLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    /**
     * The fit type also picks the decoder's final constructor argument, which is read only when
     * the decoder is created. The same holds for loop, rotation and flipped, so changing them
     * after the first advance reaches the decoder only once it is rebuilt.
     */
    public void setFitType(FitType type) {
        if (type == null) {
            throw new RuntimeException("frameFitType should not be null.");
        }
        this.fitType = type;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Mirrors the video horizontally.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Turns the video clockwise by the given degrees, on top of its own rotation.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public boolean advance(int time, int frameRate) {
        // Past the end nothing is drawn and the effect reports done; every other path returns
        // false.
        if (time > getDuration()) {
            return true;
        }
        // Frames only move forward through the queue, so going back in time drops the decoder and
        // the block below starts a new one.
        if (time < lastRequestedTime) {
            releaseDecoder();
        }
        lastRequestedTime = time;

        Bitmap bitmap = getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (decoder == null) {
            // number of frames kept between skipped ones when the source fps exceeds the target
            int interval = 0;
            MediaApi mediaApi = new MediaApi();
            MediaInfo mediaInfo = mediaApi.getMediaInfo(path);
            if (mediaInfo != null) {
                int srcFps = mediaInfo.getFps();
                if (srcFps > frameRate) {
                    // Rounded to nearest: 50 fps into 30 gives 30/20 + 0.5 = 2, and 60 into 30
                    // gives 1.5, truncated to 1. Sources at or below the target keep 0.
                    interval = (int) ((float) frameRate / (srcFps - frameRate) + 0.5);
                }
                SLogger.logInfoFormat("VideoFrameProcessor interval %d, fps %d", interval, srcFps);
            }
            // The two constructions differ only in the final argument, false for Full and true
            // otherwise.
            if (fitType == FitType.Full) {
                decoder = new FrameExtractThread(path, width, height,
                        2, loop, false, interval,
                        startSeconds, durationSeconds,
                        rotation, flipped, false, false);
            } else {
                decoder = new FrameExtractThread(path, width, height,
                        2, loop, false, interval,
                        startSeconds, durationSeconds,
                        rotation, flipped, false, true);
            }
            decoder.start();
        }

        Bitmap frame = decodeFrame(time);
        if (frame == null) {
            // Nothing new for this time, so the last frame is drawn again; before any frame
            // arrives this is null and the target is left untouched.
            frame = lastBitmap;
        } else {
            // The outgoing bitmap goes back to the decoder only when a different one replaces it,
            // so a frame reused across calls is not recycled while still shown.
            if (lastBitmap != frame) decoder.recycle(lastBitmap);
            lastBitmap = frame;
        }

        if (frame != null) {
            canvas.setBitmap(bitmap);

            // The call order sets layering: callback underneath, fitted frame over it, overlay
            // hook on top.
            onDrawFrame(canvas, frame, width, height, paint, time, frameRate);
            drawWithFitType(canvas, frame, width, height, paint, time, frameRate);
            drawOverlay(canvas, frame, width, height, paint, time, frameRate);

            // Detaches the target so the shared canvas no longer points at it between calls.
            canvas.setBitmap(null);
        }

        return false;
    }

    protected void onDrawFrame(Canvas canvas, Bitmap frame, int width, int height, Paint paint, int time, int frameRate) {
        if (drawCallback != null) {
            drawCallback.onDraw(canvas, frame, width, height, paint, time, frameRate);
        }
    }

    protected void drawWithFitType(Canvas canvas, Bitmap frame, int width, int height, Paint paint, int time, int frameRate) {
        fitType.drawInto(this, canvas, frame, width, height, paint);
    }

    /**
     * Empty hook for subclasses, run after the fitted frame is drawn.
     */
    protected void drawOverlay(Canvas canvas, Bitmap frame, int width, int height, Paint paint, int time, int frameRate) {

    }

    private Bitmap decodeFrame(int time) {
        // Milliseconds scaled by 1000 to match frame pts.
        long pts = time * 1000L;

        // get new frame and cache it
        if (decoder.getError() != null)
            throw new RuntimeException(decoder.getError());
        // A cached frame whose span covers pts is reused; e.g. pts 33000 with duration 33333
        // serves requests from 33 to 66 ms. A cached frame that starts after pts returns null, so
        // the caller keeps showing lastBitmap.
        if (currentFrame != null) {
            if (currentFrame.pts <= pts && currentFrame.pts + currentFrame.duration > pts) {
                return currentFrame.bitmap;
            }
            if (currentFrame.pts > pts) return null;
        }

        try {
            ExtractedFrame frame = null;
            while (true) {
                // Blocks until the extractor queues a frame; a frame without a bitmap ends the
                // search and leaves currentFrame unchanged.
                frame = decoder.getFrameQueue().takeFirst();
                if (frame.bitmap == null) return null;
                // Frames ending at or before the requested time are dropped until one reaches it.
                if (frame.pts >= pts || frame.pts + frame.duration > pts) {
                    break;
                }
            }
            currentFrame = frame;
            // The frame is cached even when it starts after pts; null is then returned, and the
            // check above keeps returning null until time reaches it.
            return frame.pts > pts ? null : frame.bitmap;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getDuration() {
        // Computed once: durationSeconds 2.5 gives 2500; otherwise a 10 s video started at 3 s
        // gives 7000. A negative result or missing media info gives 1, while exactly 0 stays 0.
        if (durationMs == -1) {
            if (durationSeconds > 0) {
                durationMs = (int) (durationSeconds * 1000);
            } else {
                MediaApi mediaApi = new MediaApi();
                MediaInfo mediaInfo = mediaApi.getMediaInfo(path);
                if (mediaInfo != null) {
                    durationMs = (int) (mediaInfo.getVideoDuration() * 1000);
                    if (startSeconds > 0) {
                        durationMs -= startSeconds * 1000;
                    }
                    if (durationMs < 0)
                        durationMs = 1;
                } else {
                    durationMs = 1;
                }
            }
        }
        return durationMs;
    }

    @Override
    protected void applyProgress(float progress) {
    }

    @Override
    public void release() {
        // Same decoder teardown as releaseDecoder, done after the base release; lastBitmap is
        // kept.
        super.release();
        currentFrame = null;
        if (decoder != null) {
            decoder.stopExtracting();
            decoder = null;
        }
    }

    @Override
    public void reset() {
        // Dropping the decoder makes the next advance start a fresh extractor.
        releaseDecoder();
        super.reset();
    }

    /**
     * Stops extraction and clears the cached frame; lastBitmap is kept, so it is still drawn until
     * the new decoder delivers a frame.
     */
    protected void releaseDecoder() {
        currentFrame = null;
        if (decoder != null) {
            decoder.stopExtracting();
            decoder = null;
        }
    }
}
