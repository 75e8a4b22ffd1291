package com.brilano.video.medialib;

import android.graphics.Bitmap;

public class FrameExtractor extends FrameExtractorBase {
    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    private volatile boolean cancelled;
    Bitmap bitmap;
    long nativeExtractor;

    public FrameExtractor(String mediaPath) {
        super(mediaPath);
    }

    @Override
    public void doExtract(String mediaPath, double ss, double duration, int mode) {
        extract(mediaPath, ss, duration, mode);
    }

    /**
     * Cancelling before native code has reported its handle only sets the flag;
     * nativeCallbackOnExtractor then cancels at once.
     */
    @Deprecated
    public synchronized void cancel() {
        cancelled = true;
        // The handle is cleared after cancelling so it is never cancelled twice.
        if (nativeExtractor > 0) {
            cancel(nativeExtractor);
            nativeExtractor = 0;
        }
    }

    //cannot be private, native will callback
    public synchronized void nativeCallbackOnExtractor(long extractor) {
        nativeExtractor = extractor;
        if (cancelled) {
            cancel(nativeExtractor);
            nativeExtractor = 0;
        }
    }

    //cannot be private, native will callback
    public void nativeCallbackOnBitmap(Bitmap bitmap) {
        // Holds the bitmap that the following frame callback delivers; it is not synchronized.
        this.bitmap = bitmap;
    }

    //cannot be private, native will callback
    public synchronized void nativeCallbackOnCompleted() {
        // Completion and error clear the handle so a later cancel has no native call to make.
        nativeExtractor = 0;
        if (!cancelled && callback != null) {
            callback.onFrameExtractingCompleted();
        }
        bitmap = null;
    }

    //cannot be private, native will callback
    public synchronized void nativeCallbackOnError(int error) {
        nativeExtractor = 0;
        if (!cancelled && callback != null) {
            callback.onFrameExtractingError(new FFMPEGException("FrameExtractor", error));
        }
        bitmap = null;
    }

    //cannot be private, native will callback
    public synchronized void nativeCallbackOnFrame(long pts, long frameDuration, int rotation, long totalDuration) {
        // Frames are numbered from 0 for each extract call; after cancellation no callbacks are
        // delivered.
        if (!cancelled && callback != null) {
            callback.onFrameExtracting(frameIndex++, bitmap, pts, frameDuration, rotation, totalDuration);
        }
    }

    private native void extract(String mediaPath, double ss, double duration, int mode);

    private native void cancel(long extractor);

    public interface OnFrameExtractingCallback {
        /**
         * Times are microseconds, pts counted from the start of the extracted range; rotation is
         * the clockwise turn in degrees that shows the unrotated bitmap upright.
         */
        void onFrameExtracting(long frameIndex, Bitmap bitmap, long timeStamp, long frameDuration, int rotation, final long totalDuration);

        void onFrameExtractingCompleted();

        void onFrameExtractingError(final Exception ex);
    }

}
