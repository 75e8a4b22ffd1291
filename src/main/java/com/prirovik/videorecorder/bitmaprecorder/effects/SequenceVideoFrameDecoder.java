/*
 * Serves video frames stored as image files by finding the file whose pts range covers a requested
 * time. decodeFrame gets the index from findFrameIndex, reads the bitmap from the shared
 * BitmapCache under that index as key, decodes the file on a miss, and may queue the following
 * frames to one background worker through prefetch. release empties the list, stops the worker and
 * clears the cache. A later decodeFrame rebuilds the list by parsing the directory's file names
 * and decodes from then on without prefetching.
 */
package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCache;
import com.prirovik.zenutilis.SLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SequenceVideoFrameDecoder implements FrameDecoder {
    /**
     * Must be in ascending pts order for findFrameIndex; the constructor keeps the caller's order
     * while loadFrameList sorts. It is null only between release and the next decodeFrame.
     */
    private List<ExtractedFrame> frames;
    private BitmapCache bitmapCache;
    /**
     * Stays -1 until a decoded bitmap sets it; from then on it is the number of frames queued
     * after each request, at most 2.
     */
    private int cacheCapacity = -1;
    private String directoryPath;

    private ExecutorService executor;

    public SequenceVideoFrameDecoder(List<ExtractedFrame> frames, BitmapCache bitmapCache) {
        // Copied into a new list, so later changes to the caller's list do not reach the search.
        this.frames = new ArrayList<>();
        this.frames.addAll(frames);
        this.bitmapCache = bitmapCache;
        // The frames' folder, from which decodeFrame rebuilds the list after release.
        if (!frames.isEmpty()) {
            this.directoryPath = new File(frames.get(0).path).getParent();
        }

        // One thread over an unbounded queue, so prefetch tasks run one at a time in the order
        // submitted.
        this.executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

        // Warms the first two frames so the earliest requests can hit the cache.
        prefetch(0, 2);
    }

    @Override
    public Bitmap decodeFrame(long pts, boolean prefetch) {
        // The list is null only after release; it is then rebuilt from directoryPath.
        if (frames == null) {
            loadFrameList();
        }

        Bitmap bitmap;
        // An empty list skips the search, which would otherwise read frames.get(0).
        int frameIndex = frames.isEmpty() ? -1 : findFrameIndex(pts, 0, frames.size() - 1);
        if (frameIndex == -1) {
            bitmap = null;
            SLogger.logInfoFormat("SequenceVideoFrameDecoder decodeFrame frame not found %d", pts);
        } else {
            // Keys are the list index as text, the same keys PrefetchTask stores under.
            String bitmapKey = indexToKey(frameIndex);
            bitmap = bitmapCache.get(bitmapKey);
            if (bitmap == null) {
                SLogger.logInfoFormat("SequenceVideoFrameDecoder decodeFrame missing pts %d, index %d", pts, frameIndex);

                ExtractedFrame frame = frames.get(frameIndex);
                bitmap = decodeBitmap(frame.path);

                bitmapCache.put(bitmapKey, bitmap);

                // Both branches queue the next cacheCapacity frames after this one; a capacity
                // that computes to 0 makes prefetch queue nothing.
                if (prefetch) {
                    if (cacheCapacity < 0) {
                        initCacheCapacity(bitmap);
                    }

                    prefetch(frameIndex + 1, cacheCapacity);
                }
            } else {
                if (prefetch) {
                    if (cacheCapacity < 0) {
                        initCacheCapacity(bitmap);
                    }

                    prefetch(frameIndex + 1, cacheCapacity);
                }
            }
        }

        return bitmap;
    }

    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(path, options);
    }

    private void initCacheCapacity(Bitmap bitmap) {
        if (cacheCapacity == -1 && bitmap != null) {
            // For example, a 1280x720 RGB_565 frame takes 2560 x 720 = 1,843,200 bytes, so a max
            // size of 3,000,000 gives 1. A null bitmap never gets here, which leaves -1 for the
            // next call to retry.
            cacheCapacity = bitmapCache.getMaxSize() / (bitmap.getRowBytes() * bitmap.getHeight());
            if (cacheCapacity > 2) {
                cacheCapacity = 2;
            }
            SLogger.logInfoFormat("SequenceVideoFrameDecoder cache can store %d bitmaps", cacheCapacity);
        }
    }

    @NonNull
    private String indexToKey(int index) {
        return String.valueOf(index);
    }

    // binary search over the frames sorted by pts; -1 when no frame covers pts
    private int findFrameIndex(long pts, int l, int r) {
        if (pts < frames.get(l).pts) {
            return -1;
        } else {
            ExtractedFrame frame = frames.get(r);
            // A pts on the boundary matches the earlier frame: with frames at 0 and 40, each 40
            // long, pts 40 is accepted at leaf 0 because 40 <= 0 + 40.
            if (pts <= frame.pts || pts <= frame.pts + frame.duration) {
                if (r != l) {
                    int m = l + (r - l) / 2;
                    // The left half is searched first and the right half only when the left finds
                    // nothing, so the lowest covering index wins. A pts in a gap between two
                    // frames fails at both leaves and gives -1.
                    int result = findFrameIndex(pts, l, m);
                    if (result != -1) {
                        return result;
                    } else {
                        return findFrameIndex(pts, m + 1, r);
                    }
                } else {
                    return r;
                }
            } else {
                return -1;
            }
        }
    }

    @Override
    public void release() {
        if (frames != null) {
            frames.clear();
            frames = null;
        }

        cacheCapacity = -1;

        // Stops new prefetch tasks; shutdown still lets already queued tasks run.
        executor.shutdown();

        bitmapCache.clear();
    }

    private void loadFrameList() {
        frames = new ArrayList<>();
        // An empty initial list leaves no directory, so the rebuilt list stays empty and
        // decodeFrame returns null.
        if (directoryPath == null) {
            return;
        }

        File dir = new File(directoryPath);
        // listFiles returns null when the path is not a readable directory; the list then stays
        // empty.
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            for (int i = 0; i < files.length; ++i) {
                parseFrameFile(files[i]);
            }

            // Directory order is unspecified, so sorting by pts restores the order the search
            // needs.
            Collections.sort(frames, new Comparator<ExtractedFrame>() {
                @Override
                public int compare(ExtractedFrame o1, ExtractedFrame o2) {
                    return Long.compare(o1.pts, o2.pts);
                }
            });
        }
    }

    /**
     * Names are read as pts.duration.ext; for example, 40000.33333.jpg gives pts 40000 and
     * duration 33333. Names without two dots or with an empty part are skipped, and a non-numeric
     * part throws NumberFormatException.
     */
    private void parseFrameFile(File file) {
        String name = file.getName();
        int index = name.indexOf('.');
        if (index >= 0) {
            String ptsSub = name.substring(0, index);
            if (!TextUtils.isEmpty(ptsSub)) {
                long pts = Long.valueOf(ptsSub);

                String durationPart = name.substring(index + 1);

                index = durationPart.indexOf('.');
                if (index >= 0) {
                    String durationSub = durationPart.substring(0, index);
                    if (!TextUtils.isEmpty(durationSub)) {
                        int duration = Integer.valueOf(durationSub);

                        ExtractedFrame frame = new ExtractedFrame(file.getAbsolutePath(), pts, duration);
                        frames.add(frame);
                    }
                }
            }
        }
    }

    /**
     * Does nothing once release has shut the worker down.
     */
    public void prefetch(int start, int count) {
        // The shutdown check also keeps this from reading the list after release has set it to
        // null. The loop stops at the list end, so a start past it queues nothing.
        if (count > 0 && !executor.isShutdown()) {
            for (int i = start; i < start + count && i < frames.size(); i++) {
                ExtractedFrame frame = frames.get(i);
                PrefetchTask task = new PrefetchTask(frame.path, i);
                executor.submit(task);
            }
        }
    }

    /**
     * Runs on the worker thread. Checking the cache first avoids decoding a frame that decodeFrame
     * or an earlier task already stored, and a failed decode stores nothing.
     */
    class PrefetchTask implements Runnable {
        String path;
        int index;

        public PrefetchTask(String path, int index) {
            this.path = path;
            this.index = index;
        }

        @Override
        public void run() {
            String key = indexToKey(index);

            Bitmap bitmap = bitmapCache.get(key);
            if (bitmap == null) {
                bitmap = decodeBitmap(path);
                if (bitmap != null) {
                    bitmapCache.put(key, bitmap);
                }
            }
        }
    }
}
