package com.prirovik.videorecorder.bitmaprecorder.mock;

import static com.brilano.video.medialib.TestMedia.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCache;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;
import com.prirovik.videorecorder.bitmaprecorder.effects.SequenceVideoFrameDecoder;
import com.prirovik.videorecorder.bitmaprecorder.layer.LayerGroup;
import com.prirovik.videorecorder.bitmaprecorder.render.FrameComposer;
import com.prirovik.videorecorder.gl.RecorderCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MockBitmapRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int progressCalls;
    private int finishedCalls;

    @Test
    public void playsFramesInRealTimePausesSeeksAndFinishes() throws Exception {
        // five 100 ms frames, composed as the effects screen does it
        File dir = tmp.newFolder("frames");
        make(new File(dir, "%d.jpg"), "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=0.5");
        List<ExtractedFrame> frames = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            frames.add(new ExtractedFrame(new File(dir, (i + 1) + ".jpg").getPath(), i * 100000L, 100000));
        }
        FrameComposer composer = new FrameComposer();
        composer.setDuration(500);
        composer.setRenderer(new SequenceVideoFrameDecoder(frames, new BitmapCache(1 << 20)));

        MockBitmapRecorder recorder = new MockBitmapRecorder(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 30, 64 * 64 * 12);
        recorder.setListener(new RecorderCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(boolean success) {
                assertTrue(success);
                finishedCalls++;
            }

            @Override
            public void onProgress(int current, int total) {
                assertEquals(500, total);
                progressCalls++;
            }
        });
        LayerGroup source = new LayerGroup();
        source.setRecorder(recorder);
        recorder.setFrameSource(source);
        source.addLayer(composer);
        recorder.start();

        // frames at 0, 33, 66 and 99 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, progressCalls);
        assertEquals(132, recorder.getFrameIndex());

        recorder.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(4, progressCalls);
        recorder.renderFrame(300);
        assertEquals(300, recorder.getFrameIndex());

        recorder.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 300, 333, ... 498 ms, then the end
        assertEquals(11, progressCalls);
        assertEquals(1, finishedCalls);
        assertFalse(recorder.isStarted());
        recorder.release();
    }
}
