// Stand-in for the natives of FrameExtractor (libraries zenffmpeg, mediaapi): a Robolectric shadow
// that decodes frames with Debian's ffmpeg and hands them to the extractor's native callbacks.
package com.videoeditor.videomaker.host.medialib;

import android.graphics.Bitmap;

import com.brilano.video.medialib.FrameExtractor;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(FrameExtractor.class)
public class ShadowFrameExtractor {
    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();

    @RealObject
    private FrameExtractor extractor;

    /**
     * Blocking; the callbacks run on the calling thread: nativeCallbackOnExtractor(handle),
     * nativeCallbackOnBitmap(the one reused bitmap, stored size), per frame
     * nativeCallbackOnFrame(pts, frame duration, rotation, total duration) in microseconds with pts
     * from ss, then nativeCallbackOnCompleted or nativeCallbackOnError(negative code).
     * ss or duration -1: from the start, to the end. mode N > 0 keeps N frames, then drops one.
     */
    @Implementation
    protected void extract(String mediaPath, double ss, double duration, int mode) {
        JSONObject probe = FFmpeg.probe(mediaPath);
        JSONObject video = FFmpeg.stream(probe, "video");
        if (video == null) {
            extractor.nativeCallbackOnError(FFmpeg.NO_SUCH_FILE);
            return;
        }
        String rate = FFmpeg.frameRate(video);
        double frameDuration = 1e6 / FFmpeg.rateValue(rate);
        long total = (long) ((duration > 0 ? duration : FFmpeg.duration(probe, video) - Math.max(ss, 0)) * 1e6);
        int rotation = FFmpeg.rotation(video);

        List<String> args = new ArrayList<>();
        if (ss > 0) {
            args.addAll(Arrays.asList("-ss", String.valueOf(ss)));
        }
        args.addAll(Arrays.asList("-i", mediaPath));
        if (duration > 0) {
            args.addAll(Arrays.asList("-t", String.valueOf(duration)));
        }
        // A constant rate, so frame i starts at i frame durations.
        args.addAll(Arrays.asList("-vsync", "cfr", "-r", rate));
        Process process = FFmpeg.startRawFrames(args.toArray(new String[0]));
        long handle = lastHandle.incrementAndGet();
        running.put(handle, process);
        try {
            extractor.nativeCallbackOnExtractor(handle);
            Bitmap bitmap = Bitmap.createBitmap(video.optInt("width"), video.optInt("height"), Bitmap.Config.ARGB_8888);
            extractor.nativeCallbackOnBitmap(bitmap);
            FFmpeg.readFrames(process, bitmap, (frame, index) -> {
                if (mode > 0 && index % (mode + 1) == mode) {
                    return true;
                }
                // A kept frame followed by a dropped one also lasts through it.
                int span = mode > 0 && (index + 1) % (mode + 1) == mode ? 2 : 1;
                extractor.nativeCallbackOnFrame(Math.round(index * frameDuration), Math.round(span * frameDuration), rotation, total);
                return true;
            });
            int exit = process.waitFor();
            if (exit == 0 || !running.containsKey(handle)) {
                extractor.nativeCallbackOnCompleted();
            } else {
                extractor.nativeCallbackOnError(-exit);
            }
        } catch (IOException | InterruptedException e) {
            process.destroy();
            extractor.nativeCallbackOnError(-1);
        } finally {
            running.remove(handle);
        }
    }

    /** Stops a running extract from another thread. */
    @Implementation
    protected void cancel(long handle) {
        Process process = running.remove(handle);
        if (process != null) {
            process.destroy();
        }
    }
}
