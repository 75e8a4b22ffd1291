/*
 * Decodes one or more video files into JPEG files in a directory, one per extracted frame, and
 * reports progress, completion with the frame list, or an error on the main thread. prepareVideos
 * starts a frame thread that first sums the durations and then runs a FrameExtractor for each
 * source in turn. Its callback scales each frame into a pooled or new bitmap and puts it on a
 * bounded queue, which the save threads drain, write as JPEG and return to the pool. Later sources
 * are shifted by timeOffset so that names and times form one timeline. stop, which also runs
 * before any result is delivered, sets cancelled and interrupts the threads.
 */
package com.prirovik.videorecorder.bitmaprecorder.processing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;
import com.prirovik.zenutilis.SLogger;
import com.brilano.video.medialib.FrameExtractor;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;
import com.brilano.video.medialib.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Co-work with FrameExtractor to extracting video frames and save as picture files.
 *
 */
public class VideoFrameProcessor {
    /**
     * Taken once from the first saved bitmap and passed to onComplete.
     */
    private int frameWidth;
    private int frameHeight;

    /**
     * Last fraction posted to the listener; a new value is posted only when it exceeds this by
     * more than 0.01.
     */
    private double lastProgress;

    /**
     * 保存多个素材视频时，需要的累计偏移时间.
     * timeOffset += extractedTime 在每个素材视频保存发生在解码线程
     */
    long timeOffset;

    /**
     * 已经提取的时间长度
     */
    long extractedTime;
    /**
     * 所有素材视频的总长度
     */
    long totalDuration;
    private Handler mainHandler;

    List<VideoSource> videoSources = new ArrayList<>();

    ProgressListener listener;

    /**
     * Appended only on the frame thread; its size is the count the final wait compares with
     * savedCount.
     */
    List<ExtractedFrame> frames = new ArrayList<ExtractedFrame>();

    /**
     * Created with capacity threadCount + 1, so putLast blocks the frame thread while the savers
     * are behind.
     */
    LinkedBlockingDeque<SavedFrame> frameQueue;

    /**
     * Frames the savers have finished with, written or failed; the decode thread reports only once
     * this reaches the number of listed frames.
     */
    final AtomicInteger savedCount = new AtomicInteger();

    /**
     * 最大的Bitmap保存数目，避免内存消耗
     */
    private int queueCapacity;

    /**
     * Set by extractor errors or failed saves; volatile because save threads write it and the
     * frame thread reads it.
     */
    volatile Exception error;
    volatile boolean cancelled;

    private Thread frameThread;
    private List<Thread> saveThreads = new ArrayList<>();

    /**
     * Bitmaps the savers have finished with, reused as scaling targets; guarded by its own lock
     * because savers add and the frame thread removes.
     */
    final LinkedList<SavedFrame> bitmapPool = new LinkedList<>();

    /**
     * The handler targets the main looper, so every listener call arrives on the main thread.
     */
    public VideoFrameProcessor() {
        mainHandler = new Handler(Looper.getMainLooper());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        matrix = new Matrix();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before prepareVideos or after an earlier stop, since frameThread is cleared.
     * The interrupts wake threads blocked on the queue or sleeping.
     */
    public void stop() {
        if (frameThread != null) {
            cancelled = true;
            frameThread.interrupt();
            for (Thread t : saveThreads) {
                t.interrupt();
            }
            frameThread = null;
            saveThreads.clear();
        }
    }

    /**
     * Each path gets a start and duration of -1, so the frame thread reads each duration from the
     * file.
     */
    public void prepare(List<String> videos, final String targetDir,
                        final int frameScaleSize, final int threadCount) {
        final List<VideoSource> videoSources = new ArrayList<>();
        for (String video : videos) {
            videoSources.add(new VideoSource(video));
        }

        prepareVideos(videoSources, targetDir, frameScaleSize, threadCount);
    }

    public void prepareVideos(final List<VideoSource> videos, final String targetDir,
                              final int frameScaleSize, final int threadCount) {
        // Limits how many decoded bitmaps can wait for saving; the pool is capped at the same
        // number.
        frameQueue = new LinkedBlockingDeque<>(threadCount + 1);
        queueCapacity = threadCount + 1;
        videoSources.addAll(videos);

        frameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 计算总时长
                long startTime = SystemClock.elapsedRealtime();
                for (VideoSource source : videoSources) {
                    if (source.duration > 0) {
                        // Durations are multiplied by 1e6 into totalDuration's units, so a
                        // duration of 2.5 adds 2,500,000.
                        totalDuration += source.duration * 1e6;
                    } else {
                        MediaApi mediaApi = new MediaApi();
                        MediaInfo mediaInfo = mediaApi.getMediaInfo(source.path);
                        if (mediaInfo == null) {
                            notifyError(new RuntimeException("Video file error."));
                            return;
                        }
                        double duration = mediaInfo.getVideoDuration() * 1e6;
                        // A positive start removes the skipped head from the total.
                        if (source.startTime > 0) {
                            duration -= source.startTime * 1e6;
                        }
                        totalDuration += duration;
                    }
                }

                // 提取视频帧并保存
                for (VideoSource source : videoSources) {
                    if (cancelled) {
                        return;
                    }
                    MediaApi mediaApi = new MediaApi();
                    MediaInfo mediaInfo = mediaApi.getMediaInfo(source.path);
                    if (mediaInfo == null) {
                        notifyError(new RuntimeException("Video file error."));
                        return;
                    }
                    int fps = mediaInfo.getFps();
                    // Only sources above 30 fps get a step, derived from the excess: 60 fps gives
                    // 30/30 + 0.5 → 1, and 45 fps gives 30/15 + 0.5 → 2. It is passed to extract
                    // unchanged.
                    int frameStep = 0;
                    if (fps > 30) {
                        fps -= 30;
                        frameStep = (int) (30.0f / fps + 0.5);
                    }

                    FrameExtractor extractor = new FrameExtractor(source.path);
                    extractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
                        @Override
                        public void onFrameExtracting(long frameIndex, Bitmap bitmap, long pts,
                                                      long duration, int rotation, long sourceDuration) {
                            // After a cancel or an error, further decoded frames are dropped
                            // unsaved.
                            if (cancelled || error != null) {
                                return;
                            }
                            SavedFrame saveFrame = null;
                            synchronized (bitmapPool) {
                                if (bitmapPool.size() > 0) {
                                    saveFrame = bitmapPool.remove(0);
                                }
                            }
                            Bitmap saveBitmap = null;
                            if (saveFrame != null) {
                                saveBitmap = saveFrame.bitmap;
                            }
                            // When adjustImage returns the decoder's own bitmap, it is copied or
                            // drawn into a separate bitmap, because the queued frame is written
                            // later on another thread.
                            Bitmap adjusted = MediaUtils.adjustImage(bitmap, rotation, frameScaleSize, frameScaleSize, true,
                                    paint, scratchCanvas, matrix, saveBitmap);
                            if (adjusted == bitmap) {
                                if (saveBitmap == null) {
                                    saveBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                } else {
                                    // 将bitmap绘制到复用的saveBitmap上
                                    scratchCanvas.setBitmap(saveBitmap);
                                    scratchCanvas.drawBitmap(adjusted, 0, 0, paint);
                                    scratchCanvas.setBitmap(null);
                                }
                            } else {
                                saveBitmap = adjusted;
                            }

                            // The name holds the timeline pts and duration: timeOffset 5,000,000,
                            // pts 40,000 and duration 40,000 give 5040000.40000.jpg.
                            String path = new File(targetDir,
                                    String.valueOf(timeOffset + pts) + "." + duration + ".jpg").getAbsolutePath();
                            if (saveFrame == null) {
                                saveFrame = new SavedFrame(saveBitmap, path);
                            } else {
                                saveFrame.bitmap = saveBitmap;
                                saveFrame.path = path;
                            }

                            if (frameWidth == 0) {
                                frameWidth = saveBitmap.getWidth();
                                frameHeight = saveBitmap.getHeight();
                            }

                            try {
                                frames.add(new ExtractedFrame(path, timeOffset + pts, (int) duration));
                                frameQueue.putLast(saveFrame);
                            } catch (InterruptedException e) {
                                // 取消了操作
                                e.printStackTrace();
                            }
                            // Ends as the end time of the current source's last frame, which is
                            // added to timeOffset once extract returns.
                            extractedTime = pts + duration;
                            reportProgress();
                        }

                        @Override
                        public void onFrameExtractingError(Exception e) {
                            error = e;
                        }

                        @Override
                        public void onFrameExtractingCompleted() {

                        }
                    });
                    extractor.extract(source.startTime, source.duration, frameStep);
                    // An extractor error skips the remaining sources; the wait and notifyError
                    // below still run.
                    if (error != null) {
                        break;
                    }
                    timeOffset += extractedTime;
                }

                // Waits for the savers to finish every listed frame before reporting.
                while (!cancelled) {
                    // Polls every millisecond until savers have counted each listed frame; stop
                    // ends the wait through cancelled, and the notify methods then post nothing.
                    if (savedCount.get() == frames.size()) {
                        break;
                    }
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                SLogger.logInfoFormat("VideoFrameProcessorHelper prepareVideo %d", SystemClock.elapsedRealtime() - startTime);
                if (error != null) {
                    notifyError(error);
                } else {
                    notifySuccess();
                }
            }
        }, "frame-thread");

        frameThread.start();

        for (int i = 0; i < threadCount; i++) {
            Thread saveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each saver runs until stop; an interrupt in takeFirst just loops back to
                    // check cancelled.
                    while (!cancelled) {
                        try {
                            SavedFrame sf = frameQueue.takeFirst();
                            MediaUtils.saveBitmap(sf.bitmap, sf.path, Bitmap.CompressFormat.JPEG, 90);
                            synchronized (bitmapPool) {
                                // 避免过多的Bitmap占用内存
                                if (bitmapPool.size() < queueCapacity) {
                                    // Frames beyond the pool cap are dropped rather than kept for
                                    // reuse.
                                    bitmapPool.add(sf);
                                }
                            }
                            savedCount.incrementAndGet();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = e;
                            // A failed write still counts, so the frame thread's wait can finish,
                            // while error makes the callback drop further frames.
                            savedCount.incrementAndGet();
                        }
                    }
                }
            }, "save-thread" + i);
            saveThreads.add(saveThread);
            saveThread.start();
        }
    }

    /**
     * cancelled is checked again on the main thread, since stop may run between the post and its
     * delivery. stop runs before the listener is called, so the threads are already interrupted
     * when it is.
     */
    private void notifyError(final Exception e) {
        if (!cancelled) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        stop();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                }
            });
        }
    }

    private void notifySuccess() {
        if (!cancelled) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        stop();
                        if (listener != null) {
                            listener.onComplete(frameWidth, frameHeight, totalDuration, frames);
                        }
                    }
                }
            });
        }
    }

    /**
     * Measures progress against the summed duration: timeOffset 3,000,000, extractedTime 1,000,000
     * and a total of 8,000,000 give 0.5. The posted runnable reads lastProgress when it runs, so
     * it may report a newer value.
     */
    private void reportProgress() {
        if (!cancelled) {
            double progress = (extractedTime + timeOffset) / (double) totalDuration;
            if (progress - lastProgress > 0.01) {
                lastProgress = progress;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && listener != null) {
                            listener.onProgress(lastProgress);
                        }
                    }
                });
            }
        }
    }

    //for use scaled save, reuse bitmap
    Canvas scratchCanvas = new Canvas();
    /**
     * These scratch objects for adjustImage and the redraw into pooled bitmaps are used only from
     * the frame thread's callback.
     */
    Paint paint = new Paint();
    Matrix matrix;

    /**
     * Each instance cycles between the queue and the pool, so its bitmap and path are overwritten
     * on reuse.
     */
    static class SavedFrame {
        Bitmap bitmap;
        String path;

        public SavedFrame(Bitmap bitmap, String framePath) {
            this.bitmap = bitmap;
            this.path = framePath;
        }
    }

    /**
     * startTime and duration use the units scaled by 1e6 above; a duration of 0 or less makes the
     * frame thread read it from the file.
     */
    public static class VideoSource {
        public final String path;
        public final double startTime;
        public final double duration;

        public VideoSource(String path, double startTime, double duration) {
            this.path = path;
            this.startTime = startTime;
            this.duration = duration;
        }

        public VideoSource(String path) {
            this.path = path;
            this.startTime = -1;
            this.duration = -1;
        }
    }

    /**
     * Every callback runs on the main thread; progress is a fraction of the summed duration, and
     * onComplete receives that total.
     */
    public interface ProgressListener {
        void onProgress(double progress);

        void onComplete(int width, int height, long duration, List<ExtractedFrame> frames);

        void onError(Exception e);
    }
}
