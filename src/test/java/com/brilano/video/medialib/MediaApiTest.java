/*
 * Runs MediaApi, MediaAccelerator, MediaDecelerator and MediaUtils.measureSize on real files under
 * Robolectric. Inputs are made by ffmpeg in a per-test temporary folder, and outputs are read with
 * ffprobe through TestMedia. Durations are compared within tolerances of 0.05 to 0.1 s.
 */
package com.brilano.video.medialib;

import static com.brilano.video.medialib.TestMedia.make;
import static com.brilano.video.medialib.TestMedia.probe;
import static com.brilano.video.medialib.TestMedia.probeSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File clip;

    /**
     * Runs before each test, so every test gets its own fresh clip in a new folder.
     */
    @Before
    public void makeClip() throws Exception {
        // 2 s of 160x120 H.264 at 30 fps, no audio
        clip = make(tmp.newFile("clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=160x120:rate=30:duration=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p");
    }

    @Test
    public void probesClip() {
        MediaApi api = new MediaApi();
        MediaInfo info = api.getMediaInfo(clip.getAbsolutePath());
        assertEquals(160, info.getWidth());
        assertEquals(120, info.getHeight());
        // The frame rate is compared as a whole number.
        assertEquals(30, info.getFps());
        assertEquals(0, info.getRotate());
        // The video stream's duration and the whole file's duration both come out near 2 s.
        assertEquals(2.0, info.getVideoDuration(), 0.05);
        assertEquals(2.0, info.getDuration(), 0.05);
        assertTrue(info.hasVideo() && !info.hasAudio() && info.isSupportVideo());
        assertEquals(2.0, api.getMediaDuration(clip.getAbsolutePath()), 0.05);
        // no audio track, no file
        assertNull(api.getAudioInfo(clip.getAbsolutePath()));
        // A path that points at nothing gives null instead of an info object.
        assertNull(api.getMediaInfo(new File(tmp.getRoot(), "none.mp4").getAbsolutePath()));
    }

    @Test
    public void mergesTrackUnderBothStrategies() throws Exception {
        // a 1 s tone under the 2 s clip: ADJUST from 0.25 s into it leaves 0.75 s of sound;
        // AUDIO_CIRCULATION (mergeVideo) loops it to the clip's end
        File track = make(tmp.newFile("tone.m4a"), "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-c:a", "aac");
        File adjusted = new File(tmp.getRoot(), "adjusted.mp4");
        File looped = new File(tmp.getRoot(), "looped.mp4");
        MediaApi api = new MediaApi();
        // 0 means success. The merge leaves the video stream's length unchanged, as checked below.
        assertEquals(0, api.mergeVideoEx(clip.getPath(), track.getPath(), adjusted.getPath(), MediaApi.MERGE_STRATEGY_ADJUST, 0.25));
        assertEquals(0, api.mergeVideo(clip.getPath(), track.getPath(), looped.getPath()));
        assertEquals(0.75, probeSeconds(adjusted, "a:0"), 0.1);
        assertEquals(2.0, probeSeconds(adjusted, "v:0"), 0.05);
        // The looped audio reaches 2.0 s, the clip's length, which is twice the tone's length.
        assertEquals(2.0, probeSeconds(looped, "a:0"), 0.1);
        // The merge keeps the clip's video as h264.
        assertEquals("h264", probe(looped, "v:0", "stream=codec_name"));
    }

    @Test
    public void audioThatMp4CannotHoldIsConvertedWithToMp4AndMergedAgain() throws Exception {
        File wav = make(tmp.newFile("tone.wav"), "-f", "lavfi", "-i", "sine=frequency=440:duration=3");
        File out = new File(tmp.getRoot(), "out.mp4");
        File m4a = new File(tmp.getRoot(), "tone.m4a");
        MediaApi api = new MediaApi();
        // A WAV track is refused with -1. toMP4 with 2.5 then cuts the 3 s tone to a 2.5 s AAC
        // file, and that file merges with 0.
        assertEquals(-1, api.mergeVideo(clip.getPath(), wav.getPath(), out.getPath()));
        assertEquals(0, api.toMP4(wav.getPath(), m4a.getPath(), 2.5));
        assertEquals("aac", probe(m4a, "a:0", "stream=codec_name"));
        // Null streams reads the container's duration instead of a stream's.
        assertEquals(2.5, probeSeconds(m4a, null), 0.1);
        assertEquals(0, api.mergeVideo(clip.getPath(), m4a.getPath(), out.getPath()));
        assertEquals("aac", probe(out, "a:0", "stream=codec_name"));
        // a track that is not there
        assertTrue(api.mergeVideo(clip.getPath(), new File(tmp.getRoot(), "none.m4a").getPath(), out.getPath()) < 0);
    }

    @Test
    public void speedsClipUpAndTrackDown() throws Exception {
        File track = make(tmp.newFile("tone.m4a"), "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-c:a", "aac");
        File fast = new File(tmp.getRoot(), "fast.mp4");
        File slow = new File(tmp.getRoot(), "slow.mp4");
        // rate 1: twice as fast; rate 2: three times slower; true: a video, false: audio only
        assertEquals(0, new MediaAccelerator().accelerate(clip.getPath(), fast.getPath(), 1, true));
        assertEquals(0, new MediaDecelerator().decelerate(track.getPath(), slow.getPath(), 2, false));
        // Rate 1 halves the 2 s clip to 1 s; rate 2 triples the 1 s tone to 3 s.
        assertEquals(1.0, probeSeconds(fast, "v:0"), 0.1);
        assertEquals(3.0, probeSeconds(slow, "a:0"), 0.1);
        // Empty ffprobe output means the slowed file has no video stream.
        assertEquals("", probe(slow, "v", "stream=codec_type"));
    }

    @Test
    public void aThumbnailIsReportedOnlyOnceWritten() {
        List<String> written = new ArrayList<>();
        List<Exception> failed = new ArrayList<>();
        // The callback records only thumbnail names and crashes; every other event is ignored.
        MediaApi api = new MediaApi(new MediaApi.MediaOperationCallback() {
            public void transcodeSuccess() {}
            public void transcodeError() {}
            public void mergeSuccess() {}
            public void mergeError() {}
            public void getVideoThumbError() {}
            public void getVideoThumbSuccess(String filename) { written.add(filename); }
            public void crash(Exception e) { failed.add(e); }
        });
        // no thumb name: numbered frames in the folder given
        api.setDestDir(tmp.getRoot().getPath());
        api.getVideoThumb(clip.getPath(), null);
        File first = new File(tmp.getRoot(), "0.jpg");
        // The name is checked straight after the call, so the success callback has already fired
        // by the time getVideoThumb returns.
        assertEquals(List.of(first.getPath()), written);
        assertTrue(first.length() > 0);
        // a folder that is not there
        api.getVideoThumb(clip.getPath(), new File(tmp.getRoot(), "none/thumb.jpg").getPath());
        // The failed write adds no name and reports exactly one crash.
        assertEquals(1, written.size());
        assertEquals(1, failed.size());
    }

    @Test
    public void aFreeSideNeverUpscales() {
        // no width bound, a height bound above the image: kept as it is
        MediaUtils.AdjustImageResult size = MediaUtils.measureSize(100, 80, 0, 0, 200);
        assertEquals(100, size.width);
        assertEquals(80, size.height);
        // A scaleX of 1 means no scaling.
        assertEquals(1, size.scaleX, 0);
        // a taller image is still fitted to the height bound
        size = MediaUtils.measureSize(100, 400, 0, -1, 200);
        // Fitting 400 px of height to the 200 px bound gives a factor of 0.5, so the width goes
        // from 100 to 50.
        assertEquals(50, size.width);
        assertEquals(200, size.height);
    }
}
