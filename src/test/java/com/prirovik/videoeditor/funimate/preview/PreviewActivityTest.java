/*
 * Checks the preview screen that follows an effect export. open launches it through
 * PreviewActivity.start from a plain host activity, with the origin tag the effects screen uses.
 * Tests press delete, share and change-music, then check the file system, the database,
 * preferences and the intents the screen started. The last test checks that TextToast, when first
 * called from a worker thread, gets its toast onto the main looper.
 */
package com.prirovik.videoeditor.funimate.preview;

import static com.brilano.video.medialib.TestMedia.make;
import static com.brilano.video.medialib.TestMedia.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilano.videoeditor.MainApplication;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.share.ShareActivity;
import com.prirovik.videoeditor.funimate.MediaFiles;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.prefs.FunimatePreferences;
import com.prirovik.videoeditor.funimate.record.c.AppBackgroundThreadHelper;
import com.prirovik.videoeditor.funimate.storage.BaseDatabase;
import com.prirovik.videoeditor.funimate.widgets.messages.TextToast;
import com.videoeditor.videomaker.R;
import com.videoeditor.videomaker.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private File video;

    /** A saved effect video: a silent 1 s clip in the app's DCIM folder with its `videos` row. */
    @Before
    public void setUp() throws Exception {
        DeviceHost.setUp();
        video = make(new File(MediaFiles.getDefaultAppDir(), "saved.mp4"), "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=30:duration=1", "-c:v", "libx264", "-pix_fmt", "yuv420p");
        // Stored with no track, matching the null audio passed to MyVideo in open.
        BaseDatabase.getInstance().getRecordDao().createOrUpdate(new MyVideo.VideoRecord(video.getPath(), null));
    }

    private PreviewActivity open() {
        Activity effects = Robolectric.buildActivity(Activity.class).setup().get();
        // FROM_EFFECT_VIDEO is the same tag the effects screen hands over when it starts this
        // screen.
        PreviewActivity.start(effects, new MyVideo(video.getPath(), null), "FROM_EFFECT_VIDEO");
        Intent intent = shadowOf(effects).getNextStartedActivity();
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Draining the looper lets work posted during creation, such as the automatic share
        // launch, run before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        PreviewActivity activity = open();
        // Delete removes the file and its row keyed by path, records that delete was used, and
        // closes the screen.
        activity.findViewById(R.id.preview_delete).performClick();

        assertFalse(video.exists());
        assertNull(BaseDatabase.getInstance().getRecordDao().queryForId(video.getPath()));
        assertTrue(new FunimatePreferences(activity).getDeleteClicked().get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOpensShareScreenAtOnceWhenAutoShowShareIsSet() throws Exception {
        // Set before open because the automatic launch happens while the screen starts.
        new FunimatePreferences(MainApplication.getInstance()).getAutoShowShare().put(true);
        PreviewActivity activity = open();
        Intent auto = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), auto.getComponent().getClassName());

        activity.findViewById(R.id.preview_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Comparing the bundles' string forms checks that the manual share carries the same extras
        // as the automatic one, video path included.
        assertEquals(auto.getExtras().toString(), share.getExtras().toString());
        assertTrue(share.getExtras().toString().contains(video.getPath()));
    }

    @Test
    public void changeMusicMergesChosenTrackIntoNewSavedVideo() throws Exception {
        PreviewActivity activity = open();
        activity.findViewById(R.id.preview_music).performClick();
        // Music is picked for a result; the test feeds the picker's answer back itself.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), pick.intent.getComponent().getClassName());

        File tone = make(new File(MainApplication.getInstance().getCacheDir(), "tone.mp3"), "-f", "lavfi", "-i",
                "sine=frequency=440:duration=2");
        LocalAudio audio = new LocalAudio(tone.getPath(), "Local Tone", 2000, null, "Me");
        // The picked track travels under the MUSIC extra, the way the picker returns it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("MUSIC", audio));
        TextView title = (TextView) activity.findViewById(R.id.title);
        // Up to 600 rounds of 50 ms, about 30 s of real time; the title switching to the track's
        // name marks the merge as done.
        for (int i = 0; i < 600 && !"Local Tone".contentEquals(title.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Local Tone", title.getText().toString());
        // The screen replaces the video extra in its own intent with the new file, so the result
        // is read from there.
        MyVideo saved = (MyVideo) activity.getIntent().getSerializableExtra("video");
        File file = new File(saved.getVideoFilePath());
        // The merge writes a new file beside the original, not over it, with an AAC track and a
        // row naming the chosen title.
        assertNotEquals(video, file);
        assertEquals(video.getParentFile(), file.getParentFile());
        assertEquals("aac", probe(file, "a:0", "stream=codec_name"));
        MyVideo stored = BaseDatabase.getInstance().getRecordDao().queryForId(file.getPath()).extract();
        assertEquals("Local Tone", stored.getAudio().getTitle());
    }

    @Test
    public void toastAskedForFromAWorkerFirstShowsOnTheMainThread() throws Exception {
        // the app has not posted through its thread helper yet
        ReflectionHelpers.setStaticField(AppBackgroundThreadHelper.class, "instance", null);
        Thread worker = new Thread(() -> TextToast.showResId(R.string.music_download_error));
        worker.start();
        // join makes sure the worker's call has returned before the looper is drained, so the
        // toast can only come from a posted task.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(MainApplication.getInstance().getString(R.string.music_download_error), toast.getText().toString());
    }
}
