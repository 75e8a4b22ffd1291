/*
 * Runs BitmapRecorder end to end under Robolectric. The tests build real media files, wire a
 * LayerGroup and a recorder to each other, start recording, and poll until the finish callback has
 * fired. They then check the output with ffprobe-style queries. Other tests call a video layer or
 * a sticker layer directly to check single frames.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import static com.brilano.video.medialib.TestMedia.make;
import static com.brilano.video.medialib.TestMedia.probe;
import static com.brilano.video.medialib.TestMedia.probeSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;

import com.prirovik.videorecorder.bitmaprecorder.layer.LayerGroup;
import com.prirovik.videorecorder.bitmaprecorder.layer.impl.BitmapLayer;
import com.prirovik.videorecorder.bitmaprecorder.render.VideoFrameProcessor;
import com.prirovik.videorecorder.gl.RecorderCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null until onFinished runs, so await can tell "not finished yet" apart from a true or
     * false result.
     */
    private Boolean success;

    /** A recorder into out at 30 fps, as the editor makes it, with the layers as its source. */
    private BitmapRecorder start(File out, LayerGroup layers, int size) {
        // The bitmap is the square frame each layer draws into. The bit rate grows with the frame
        // area, for example 160 × 160 × 8 = 204800.
        BitmapRecorder recorder = new BitmapRecorder(out.getPath(), Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888),
                30, size * size * 8, -1);
        recorder.setListener(new RecorderCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(boolean ok) {
                success = ok;
            }

            @Override
            public void onProgress(int current, int total) {
            }
        });
        // The link is made in both directions: the group reports to the recorder, and the recorder
        // pulls frames from the group. Both links are set before start is called.
        layers.setRecorder(recorder);
        recorder.setFrameSource(layers);
        return recorder;
    }

    /**
     * Waits up to 1200 × 50 ms = 60 s. It idles the main looper on each pass so that callbacks
     * posted there, such as onFinished, actually run.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 1200 && success == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rendersAVideoLayerIntoAnMp4() throws Exception {
        // A 2 s, 320x240 test pattern at 30 fps. It is rendered into a 160 px square, so the Full
        // fit stretches it to that square.
        File clip = make(tmp.newFile("clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30:duration=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p");
        File out = new File(tmp.getRoot(), "out.mp4");
        LayerGroup layers = new LayerGroup();
        BitmapRecorder recorder = start(out, layers, 160);
        VideoFrameProcessor video = new VideoFrameProcessor(clip.getPath(), -1.0, -1.0);
        video.setFitType(VideoFrameProcessor.FitType.Full);
        layers.addLayer(video);
        recorder.start();
        await();

        assertEquals(Boolean.TRUE, success);
        assertEquals("160", probe(out, "v:0", "stream=width"));
        assertEquals("160", probe(out, "v:0", "stream=height"));
        // The output should last as long as the clip, within 0.1 s.
        assertEquals(2.0, probeSeconds(out, "v:0"), 0.1);
        // No leftover file with the .tmp.mp4 suffix may remain once recording has succeeded.
        assertFalse(new File(out.getPath() + ".tmp.mp4").exists());
        recorder.release();
    }

    @Test
    public void failsWhenTheSourceHasNoFrame() throws Exception {
        File out = new File(tmp.getRoot(), "out.mp4");
        // An empty LayerGroup gives the recorder no frame to encode.
        BitmapRecorder recorder = start(out, new LayerGroup(), 64);
        recorder.start();
        await();

        assertEquals(Boolean.FALSE, success);
        // A failed recording must not leave a partial output file.
        assertFalse(out.exists());
    }

    @Test
    public void drawsTheFrameNearTheEndOfAVideoOverHalfAnHourLong() throws Exception {
        // 37 minutes at 1 fps, red, then blue from 2120 s
        File clip = make(tmp.newFile("long.mp4"), "-f", "lavfi", "-i",
                "color=c=red:s=16x16:r=1:d=2220,drawbox=c=blue:t=fill:enable='gte(t,2120)'", "-c:v", "libx264", "-pix_fmt", "yuv420p");
        VideoFrameProcessor video = new VideoFrameProcessor(clip.getPath(), -1.0, -1.0);
        video.setFitType(VideoFrameProcessor.FitType.Full);
        // The 16 px bitmap matches the clip's size, so the pixel at (8, 8) lies inside the
        // coloured area.
        video.setBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        final int[] drawn = new int[1];
        video.setDrawCallback(new VideoFrameProcessor.DrawCallback() {
            @Override
            public void onDraw(Canvas canvas, Bitmap frame, int width, int height, Paint paint, int time, int frameRate) {
                drawn[0] = frame.getPixel(8, 8);
            }
        });
        // The time 2150000 is taken as milliseconds, which is 2150 s, 30 s into the blue part of
        // the clip. A wrong seek in such a long file would land on red.
        video.advance(2150000, 30);
        video.release();

        // Thresholds rather than exact values leave room for colour shifts from the H.264
        // encoding.
        assertTrue(Color.blue(drawn[0]) > 200 && Color.red(drawn[0]) < 50);
    }

    @Test
    public void aStickerWithoutABitmapDrawsNothing() {
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        BitmapLayer sticker = new BitmapLayer();
        sticker.setProvider(new BitmapProvider() {
            @Override
            public Bitmap createBitmap(int width, int height) {
                // A provider that yields no bitmap makes the sticker have nothing to draw.
                return null;
            }
        });
        sticker.setBounds(new Rect(0, 0, 32, 32));
        sticker.draw(frame, 0);
        // The frame starts fully transparent (0), and it must stay so. The draw call must also not
        // throw.
        assertEquals(0, frame.getPixel(16, 16));
    }
}
