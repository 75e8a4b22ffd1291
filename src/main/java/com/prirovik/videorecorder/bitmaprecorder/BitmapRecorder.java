/*
 * onStart spawns a recording thread. That thread posts the start callback, chooses an encoder, and
 * then loops: it renders a frame into the shared bitmap, draws the bitmap onto the encoder's
 * canvas and stamps it with its time, until the source ends or stop is called. If the fast encoder
 * fails, the recording is retried once with the frame encoder. Listener callbacks are posted to
 * the main looper, and start and progress callbacks are skipped once the recorder is stopped.
 * release defers the base release until the thread has set finishedFlag.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prirovik.encoder.FrameEncoder;
import com.prirovik.encoder.Mp4Encoder;
import com.prirovik.encoder.Mp4FrameEncoder;
import com.prirovik.videorecorder.gl.RecorderCallback;
import com.prirovik.videorecorder.gl.RecorderListener;
import com.prirovik.zenutilis.SLogger;
import com.prirovik.zenutilis.errors.ErrorReporter;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Record a list of bitmap to video file. Renders frames on a background thread into an MP4 at a
 * temporary path, then renames the file to outputPath on success.
 */
public class BitmapRecorder extends FrameRecorder {
    /**
     * Package-visible. prepareEncoder sets it, and closeEncoder or the failure path in doRecord
     * set it back to null.
     */
    FrameEncoder encoder;
    /**
     * Copy of the first rendered frame, taken only in snapshotMode and handed to
     * RecorderListener.onFinished.
     */
    private Bitmap snapshot;
    boolean snapshotMode;
    private Paint paint;

    private Handler mainHandler;
    /**
     * Set by the recording thread when it ends. It is read together with releaseRequested under a
     * lock on this object, so a release request made while the thread is ending is not lost.
     */
    private AtomicBoolean finishedFlag;
    private Semaphore finishedSignal;
    private String outputPath;
    private String tempPath;
    /**
     * currentTime at the last progress post, in milliseconds.
     */
    private int lastProgressTime;
    /**
     * Value from the first stop call of a run; finishRecording renames the file and reports only
     * when it is true.
     */
    private boolean success;
    private boolean fastMode = true;
    /**
     * In fast mode, -1 means measure a rate; any other value becomes the fast encoder's frame
     * rate.
     */
    private int targetFrameRate;

    /**
     * Volatile because stop runs on the caller's thread while the recording thread polls this flag
     * between frames.
     */
    private volatile boolean stopped;
    private volatile boolean releaseRequested;

    /**
     * Recorder constructor
     * @param outputPath Path of the output video file
     * @param bitmap     Bitmap to record onto
     * @param frameRate  Frame rate of recording
     * @param bitRate    Bit rate of the encoder, in bits per second
     * @param targetFrameRate target frame rate of output video. -1 auto detect
     * @param fastMode use the fast encoder when the device supports it
     */
    public BitmapRecorder(String outputPath, Bitmap bitmap, int frameRate, int bitRate,
            int targetFrameRate, boolean fastMode) {
        super(bitmap, frameRate, bitRate);
        this.outputPath = outputPath;
        // Example: an outputPath of /x/out.mp4 records into /x/out.mp4.tmp.mp4, and the measuring
        // pass writes /x/out.mp4.tmp.mp4.cal.mp4.
        this.tempPath = outputPath + ".tmp.mp4";
        this.targetFrameRate = targetFrameRate;
        this.fastMode = fastMode;
        paint = new Paint();
        mainHandler = new Handler(Looper.getMainLooper());
        // Starts with no permits; each finished recording thread adds one.
        finishedSignal = new Semaphore(0);
        finishedFlag = new AtomicBoolean(false);
    }

    public BitmapRecorder(String outputPath, Bitmap bitmap, int frameRate, int bitRate,
            int targetFrameRate) {
        this(outputPath, bitmap, frameRate, bitRate, targetFrameRate, true);
    }

    @Override
    public void setListener(RecorderCallback listener) {
        super.setListener(listener);
        // A RecorderListener turns on snapshotMode, which copies the first rendered frame as a snapshot
        // for onFinished.
        if (listener instanceof RecorderListener) {
            snapshotMode = true;
        }
    }

    @Override
    protected void onStart() {
        SLogger.logInfo("BitmapRecorder start");
        stopped = false;
        // Both flags are cleared on the calling thread before the new thread exists, so a true
        // left over from an earlier run cannot make release act immediately during this run.
        finishedFlag.set(false);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runRecording();

                try {
                    // The flag is set and releaseRequested is checked under the same lock that
                    // release uses, so whichever side comes second performs the base release.
                    synchronized (finishedFlag) {
                        finishedFlag.set(true);
                        if (releaseRequested) {
                            BitmapRecorder.super.release();
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }

                finishedSignal.release();
            }
        }, "bitmap-record");

        thread.setPriority(Thread.MAX_PRIORITY - 1);
        thread.start();
    }

    private void runRecording() {
        notifyStarted();

        boolean tryFastMode = canUseFastMode();
        Exception ex = null;
        try {
            doRecord(tryFastMode);
        } catch (Exception exception) {
            exception.printStackTrace();

            if (tryFastMode) {
                // Fall back to the non-fast encoder.
                if (!(exception instanceof RecorderException)) {
                    ErrorReporter.report(exception);
                }
                // A failure of the retry becomes the result, and the first exception is dropped.
                try {
                    doRecord(false);
                } catch (Exception e2) {
                    ex = e2;
                }
            } else {
                ex = exception;
            }
        }

        if (ex != null) {
            // Example: a failure after stop(false) (stopped true, success false) skips this block
            // and reaches finishRecording, which posts nothing. A failure with no stop, or after
            // stop(true), marks the recorder stopped and posts onFinished(false).
            synchronized (this) {
                // Report the failure unless the recording was cancelled.
                if (!stopped || success) {
                    super.stop(false);
                    stopped = true;

                    ErrorReporter.report(ex);
                    notifyFinished(false);
                    return;
                }
            }
        }

        // finishRecording does nothing unless success is true.
        finishRecording();
    }

    private int measureFrameRate() {
        FrameEncoder measureEncoder = null;
        try {
            /*
             * Stage 1: Encode 40fps. Calc frame rate.
             */
            measureEncoder = new Mp4Encoder(tempPath + ".cal.mp4", width, height, bitRate, 40);

            // Encode frames at fixed frame rate.
            long startTime = SystemClock.elapsedRealtime();
            int frameTime = 0;
            int frameIndex;
            // Renders at most frameRate frames, about one second of content, and times the
            // rendering and encoding together.
            for (frameIndex = 0; frameIndex < frameRate; ++frameIndex) {
                if (renderFrame(frameTime)) {
                    break;
                }

                // frameTime advances before the write, so the first measured frame is stamped at
                // frameDurationMs, not 0.
                frameTime += frameDurationMs;
                writeFrame(frameTime, frameDurationMs, measureEncoder);
            }
            measureEncoder.finish();

            // Quit if unavailable frame count.
            if (frameIndex < 3) {
                throw new RuntimeException("There is less frame.");
            }

            // Calc frame rate based on encoding performance.
            // At least 1 ms, as a very fast run can take 0.
            long encodeTime = Math.max(SystemClock.elapsedRealtime() - startTime, 1);
            // Example: 30 frames in 600 ms gives 30 * 1000 / 600 = 50 fps.
            return (int) ((long) frameIndex * 1000 / encodeTime);

        } catch (Exception e) {
            // Any failure, including too few frames, reaches prepareEncoder as a RuntimeException
            // and then reaches runRecording's fallback.
            throw new RuntimeException(e);
        } finally {
            if (measureEncoder != null) {
                try {
                    measureEncoder.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * currentTime advances in milliseconds, not frame counts. An end at the very first frame
     * throws; a later end calls stop(true) and exits the loop.
     */
    private void doRecord(boolean tryFastMode) {
        SLogger.logInfoFormat("BitmapRecorder doRecord fast mode %b", tryFastMode);
        try {
            prepareEncoder(tryFastMode);

            long startTime = SystemClock.elapsedRealtime();
            currentTime = 0;
            int frameCount = 0;
            while (!stopped) {
                if (renderFrame(currentTime)) {
                    if (frameCount < 1) {
                        throw new RuntimeException("No frame exception.");
                    } else {
                        stop(true);
                    }
                }

                // The frame that reported the end is still counted, and may be copied as the
                // snapshot, but stop(true) has already set stopped, so it is not written.
                ++frameCount;
                if (snapshotMode && snapshot == null) {
                    // Copies the frame just rendered as an immutable ARGB_8888 bitmap, so later
                    // frames drawn into the shared bitmap do not change it.
                    snapshot = getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                }

                if (stopped) {
                    break;
                }

                writeFrame(currentTime, frameDurationMs, encoder);

                // Progress is sent roughly every 1% of totalDuration to limit main-thread posts.
                float progress = (float) (currentTime - lastProgressTime) / totalDuration;
                // Example: with totalDuration 10000, a post happens whenever currentTime is more
                // than 90 ms past the last post, so 33 ms frames post at 99, 198 and so on.
                if (Math.abs(progress) > 0.009f) {
                    lastProgressTime = currentTime;
                    onProgress(currentTime, totalDuration);
                }

                currentTime += frameDurationMs;
            }

            closeEncoder();

            long encodeTime = Math.max(SystemClock.elapsedRealtime() - startTime, 1);
            // Measured rendering-plus-encoding rate, used only for the log line.
            long frameRate = (long) frameCount * 1000 / encodeTime;
            SLogger.logInfoFormat("BitmapRecorder doRecord frame %d, time %d, frameRate %d",
                    frameCount, encodeTime, frameRate);
        } catch (Exception ex) {
            // On failure the encoder is released without finish, and the exception is rethrown for
            // runRecording to handle.
            try {
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }

            throw ex;
        }
    }

    /**
     * Release resources now, or once the recording thread has finished.
     */
    @Override
    public void release() {
        synchronized (finishedFlag) {
            // The request is recorded first, so that if the thread has not finished yet, the
            // thread performs the release itself.
            releaseRequested = true;
            if (finishedFlag.get()) {
                super.release();
            }
        }
    }

    @Override
    public synchronized void stop(boolean success) {
        SLogger.logInfo("BitmapRecorder stop");

        // The base started flag is cleared on every call, but only the first call after onStart
        // records success and sets stopped.
        super.stop(success);

        if (stopped) {
            return;
        }

        // success is written before the volatile stopped, so the recording thread that sees
        // stopped also sees success.
        this.success = success;
        stopped = true;
    }

    private void notifyStarted() {
        SLogger.logInfo("BitmapRecorder onStarted");

        // Posted to the main looper, where dispatchStarted drops it if stop came first.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchStarted();
            }
        });
    }

    /**
     * Synchronized with stop, so stopped and listener are read under the lock that stop writes
     * under.
     */
    private synchronized void dispatchStarted() {
        if (!stopped && listener != null) {
            listener.onStart();
        }
    }

    /**
     * success is captured in the Runnable. Unlike the start and progress callbacks, this one is
     * not dropped after stop.
     */
    private void notifyFinished(final boolean success) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof RecorderListener) {
                        ((RecorderListener) listener).onFinished(success, snapshot);
                    } else {
                        listener.onFinished(success);
                    }
                }
            });
        }
    }

    private void finishRecording() {
        SLogger.logInfo("BitmapRecorder onStopped");

        if (success) {
            // renameTo returns false rather than throwing when the move fails, and that is
            // reported as onFinished(false).
            boolean written = new File(tempPath).renameTo(new File(outputPath));

            if (written) {
                // After the rename, a null media info or a file with no video track also reports
                // failure.
                MediaInfo mediaInfo = new MediaApi().getMediaInfo(outputPath);
                if (mediaInfo == null || !mediaInfo.hasVideo()) {
                    written = false;
                }
            }

            notifyFinished(written);
        }
    }

    private synchronized void dispatchProgress(int current, int total) {
        if (!stopped && listener != null) {
            listener.onProgress(current, total);
        }
    }

    @Override
    protected void onProgress(final int current, final int total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchProgress(current, total);
            }
        });
    }

    private boolean canUseFastMode() {
        // Fast mode needs the fastMode flag and API level 18 or later.
        return fastMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private void prepareEncoder(boolean tryFastMode) {
        try {
            /*
             * Stage 2: Encode final video.
             */
            if (tryFastMode) {
                int frameRate;
                if (targetFrameRate == -1) {
                    // Adaptive frame rate, max 160fps
                    final int kHighFrameRate = 160;
                    final int kLowFrameRate = 40;
                    frameRate = measureFrameRate();
                    if (frameRate == -1) {
                        frameRate = kLowFrameRate;
                    } else if (frameRate > kHighFrameRate) {
                        frameRate = kHighFrameRate;
                    }
                } else {
                    frameRate = targetFrameRate;
                }

                SLogger.logInfoFormat("BitmapRecorder prepare relativeFrameRate %d", frameRate);
                // Scales the bit rate to the encoder's rate. Example: 1843200 at 30 fps with an
                // encoder rate of 60 gives 3686400.
                int encoderBitRate = bitRate * frameRate / this.frameRate;
                encoder = new Mp4Encoder(tempPath, width, height, encoderBitRate, frameRate);
            } else {
                // The non-fast path keeps the recorder's own bit rate and frame rate.
                encoder = new Mp4FrameEncoder(tempPath, width, height, bitRate, frameRate);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void writeFrame(int frameTime, int frameDurationMs, FrameEncoder encoder) {
        Canvas canvas;
        try {
            // Only an IllegalArgumentException from lockCanvas is wrapped, and the wrapper lets
            // runRecording skip reporting it before the fallback.
            canvas = encoder.lockCanvas();
        } catch (IllegalArgumentException e) {
            throw new RecorderException(e);
        }
        try {
            // A null canvas skips drawing, but the timestamp is still set.
            if (canvas != null) {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        } finally {
            // Unlocking in finally returns the canvas even if drawBitmap throws.
            if (canvas != null) {
                encoder.unlockCanvas(canvas);
            }
        }

        // Both values go to the encoder in microseconds: frameTime 66 ms with a 33 ms duration
        // becomes 66000 and 33000. frameTime is multiplied as a long, so times past 2147483 ms
        // still convert.
        encoder.setTimestamp(frameTime * 1000L, frameDurationMs * 1000);
    }

    private void closeEncoder() {
        // If finish throws, encoder is still set, so the catch in doRecord releases it.
        encoder.finish();
        encoder.release();
        encoder = null;
    }

    /**
     * wrapper class: IllegalArgumentException to RecorderException
     */
    private class RecorderException extends IllegalArgumentException {
        RecorderException(IllegalArgumentException e) {
            super(e);
        }
    }

}
