/*
 * Exercises the preview path and the effects under Robolectric. MockBitmapRecorder plays a
 * FrameComposer in real time on the main looper, with pause, seek and play. The effects are then
 * rendered against a decoder that has no early frames. An overlay effect is split by cuts that
 * fall outside its range. Callback counts live in fields, so the asserts can check how many times
 * each callback ran.
 */
package com.prirovik.videorecorder.bitmaprecorder.mock;

import static com.brilano.video.medialib.TestMedia.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCache;
import com.prirovik.videorecorder.bitmaprecorder.effects.BaseEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.CrossFadeEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.CrossFadeFilter;
import com.prirovik.videorecorder.bitmaprecorder.effects.DesaturateFadeEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;
import com.prirovik.videorecorder.bitmaprecorder.effects.FrameDecoder;
import com.prirovik.videorecorder.bitmaprecorder.effects.OverlayEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.QuadrantEffect;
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
        // The pattern %d.jpg yields 1.jpg through 5.jpg, one image per 100 ms of the 0.5 s source.
        make(new File(dir, "%d.jpg"), "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=0.5");
        List<ExtractedFrame> frames = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Times here are in microseconds. Frame i starts at i × 100000 and lasts 100000, so
            // the five frames cover 0 to 500000.
            frames.add(new ExtractedFrame(new File(dir, (i + 1) + ".jpg").getPath(), i * 100000L, 100000));
        }
        FrameComposer composer = new FrameComposer();
        // The composer's duration is 500, in milliseconds. That is the total each onProgress call
        // reports.
        composer.setDuration(500);
        composer.setFrameDecoder(new SequenceVideoFrameDecoder(frames, new BitmapCache(1 << 20)));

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
        // At 30 fps the step is 33 ms, so frames render at 0, 33, 66 and 99 ms within the first
        // 100 ms.
        assertEquals(4, progressCalls);
        // After the frame at 99 ms, the clock has moved one step on, to 4 × 33 = 132.
        assertEquals(132, recorder.getCurrentTime());

        recorder.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(4, progressCalls);
        // A seek while paused sets the clock directly to 300. The progress count stays at 4, so
        // the seek does not report progress.
        recorder.renderFrame(300);
        assertEquals(300, recorder.getCurrentTime());

        recorder.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 300, 333, ... 498 ms, then the end
        assertEquals(11, progressCalls);
        assertEquals(1, finishedCalls);
        assertFalse(recorder.isStarted());
        recorder.release();
    }

    @Test
    public void effectsWhoseEarlierFrameIsMissingStillRender() {
        // the clip's first frame starts at 33 ms, so the decoder has none for 0
        final Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FrameDecoder decoder = new FrameDecoder() {
            @Override
            public Bitmap decodeFrame(long pts, boolean prefetch) {
                // The cutoff 33000 µs is 33 ms, so any request for time 0 gets null.
                return pts < 33000 ? null : frame;
            }

            @Override
            public void release() {
            }
        };
        Bitmap output = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BaseEffect[] effects = {new CrossFadeEffect(), new CrossFadeFilter(), new DesaturateFadeEffect(), new QuadrantEffect()};
        // the blend with the second's start is left out; the effects on the slot's or second's start skip
        // the frame; the quadrants take the first quarter's frame for the start's
        boolean[] drawn = {true, false, false, true};
        for (int i = 0; i < effects.length; i++) {
            effects[i].setFrameDecoder(decoder);
            effects[i].setEndTime(4000);
            // Each effect renders at time 200 with 30 fps and must cope with a null earlier frame.
            // The boolean it returns says whether it drew anything.
            assertEquals(drawn[i], effects[i].render(output, 200, 30));
        }
    }

    @Test
    public void aCutOutsideAnEffectLeavesItsRange() {
        BaseEffect effect = new OverlayEffect();
        effect.setStartTime(1000);
        effect.setEndTime(2000);
        // Both cut ranges, 200 to 500 and 2500 to 3000, lie wholly outside 1000 to 2000. So the
        // effect comes back as a single segment, and its bounds stay unchanged.
        assertEquals(1, effect.splitSegments(new ArrayList<BaseEffect>(), 200, 500).size());
        assertEquals(1, effect.splitSegments(new ArrayList<BaseEffect>(), 2500, 3000).size());
        assertEquals(1000, effect.getStartTime());
        assertEquals(2000, effect.getEndTime());
    }
}
