/*
 * Extracts JPEG frames from a real video through VideoFrameProcessor, then reads them back with
 * SequenceVideoFrameDecoder. The results of the asynchronous prepare call arrive in listener
 * callbacks. Those callbacks copy them into fields, which prepare polls. A second test checks that
 * an unreadable input is reported through onError.
 */
package com.prirovik.videorecorder.bitmaprecorder.processing;

import static com.brilano.video.medialib.TestMedia.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCache;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;
import com.prirovik.videorecorder.bitmaprecorder.effects.SequenceVideoFrameDecoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoFrameProcessorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int width;
    private int height;
    private long duration;
    private List<ExtractedFrame> frames;
    private Exception error;

    /**
     * Returns once onComplete or onError has filled its field, or after 600 × 50 ms = 30 s.
     */
    private void prepare(String video, File dir) throws InterruptedException {
        VideoFrameProcessor processor = new VideoFrameProcessor();
        processor.setListener(new VideoFrameProcessor.ProgressListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onComplete(int w, int h, long d, List<ExtractedFrame> list) {
                width = w;
                height = h;
                duration = d;
                frames = list;
            }

            @Override
            public void onError(Exception e) {
                error = e;
            }
        });
        // as RecordActivity asks: frames within 640 px (here 160), three save threads
        processor.prepare(Collections.singletonList(video), dir.getPath(), 160, 3);
        for (int i = 0; i < 600 && frames == null && error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void extractsJpegFramesThatTheSequenceDecoderReads() throws Exception {
        File clip = make(tmp.newFile("clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30:duration=1",
                "-c:v", "libx264", "-pix_fmt", "yuv420p");
        prepare(clip.getPath(), tmp.newFolder("frames"));

        assertNull(error);
        // The 320x240 clip is scaled so its longer side is 160, which keeps the 4:3 shape:
        // 160x120.
        assertEquals(160, width);
        assertEquals(120, height);
        // Times are in microseconds, so a 1 s clip is 1000000, within a 50000 tolerance.
        assertEquals(1000000, duration, 50000);
        assertEquals(30, frames.size());
        ExtractedFrame frame = frames.get(15);
        // At 30 fps, frame 15 starts at 15 × 1000000 / 30 = 500000 µs. It lasts 1000000 / 30 =
        // 33333, with the fraction dropped.
        assertEquals(500000, frame.pts);
        assertEquals(33333, frame.duration);
        // Each file is named after its start time and duration.
        assertEquals("500000.33333.jpg", new File(frame.getPath()).getName());

        SequenceVideoFrameDecoder decoder = new SequenceVideoFrameDecoder(frames, new BitmapCache(1 << 20));
        // any time within the frame finds it
        Bitmap bitmap = decoder.decodeFrame(frame.pts + 20000, false);
        assertNotNull(bitmap);
        assertEquals(160, bitmap.getWidth());
        assertEquals(120, bitmap.getHeight());
        // no frame before the first
        assertNull(decoder.decodeFrame(-1, false));
        decoder.release();
        // once released, it reads the frames' folder again
        assertNotNull(decoder.decodeFrame(frame.pts, false));
        decoder.release();
        // a decoder without frames finds none
        assertNull(new SequenceVideoFrameDecoder(Collections.<ExtractedFrame>emptyList(), new BitmapCache(1 << 20))
                .decodeFrame(0, false));
    }

    @Test
    public void reportsAVideoItCannotRead() throws Exception {
        File dir = tmp.newFolder("frames");
        prepare(new File(dir, "missing.mp4").getPath(), dir);
        // The missing file must be reported through onError, and onComplete must never fire.
        assertNotNull(error);
        assertNull(frames);
    }
}
