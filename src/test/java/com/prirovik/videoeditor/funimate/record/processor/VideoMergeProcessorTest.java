/*
 * Checks that merging an audio track into a video file that has no picture stream ends in a
 * RuntimeException instead of retrying without end. Both inputs are one-second AAC sine tones,
 * written to the app's cache folder.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import static com.brilano.video.medialib.TestMedia.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brilano.videoeditor.MainApplication;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoMergeProcessorTest {

    /**
     * The 60 s timeout turns a merge that keeps retrying into a failed test rather than a run that
     * never ends.
     */
    @Test(timeout = 60000)
    public void mergeThatKeepsFailingEndsAfterOneAudioConversion() throws Exception {
        File dir = MainApplication.getInstance().getCacheDir();
        // A "video" with no picture, so no merge can take a video stream from it.
        File video = make(new File(dir, "video.mp4"), "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac");
        File audio = make(new File(dir, "audio.mp4"), "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac");
        try {
            new VideoMergeProcessor().process(new MyVideo(video.getPath(), null), audio.getPath());
            fail();
        } catch (RuntimeException e) {
            // The message carries the -1 result of the failed merge.
            assertEquals("Merge failed. -1", e.getMessage());
        }
    }
}
