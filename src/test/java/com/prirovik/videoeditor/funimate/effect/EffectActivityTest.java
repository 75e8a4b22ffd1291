/*
 * Exercises the effects screen end to end under Robolectric with real media. recordClip builds a
 * one-second clip, splits it into frames with VideoFrameProcessor and loads the result into the
 * shared EffectState singleton, which the screen reads when open builds it. Tests then hold effect
 * tiles with raw touch events, move the main-looper clock by set amounts, and read the presenter's
 * segments and position through reflection. Export tests wait until the preview screen is started,
 * then check the saved file on disk, in the database and in the media scanner. tearDown resets
 * EffectState and the music server's failure status so each test starts clean.
 */
package com.prirovik.videoeditor.funimate.effect;

import static com.brilano.video.medialib.TestMedia.make;
import static com.brilano.video.medialib.TestMedia.probe;
import static com.brilano.video.medialib.TestMedia.probeSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.videoeditor.MainApplication;
import com.prirovik.http.util.GsonHolder;
import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.effect.core.EffectState;
import com.prirovik.videoeditor.funimate.effect.presenter.EffectPresenter;
import com.prirovik.videoeditor.funimate.preview.PreviewActivity;
import com.prirovik.videoeditor.funimate.prefs.FunimatePreferences;
import com.prirovik.videoeditor.funimate.storage.BaseDatabase;
import com.prirovik.videorecorder.bitmaprecorder.effects.BaseEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;
import com.prirovik.videorecorder.bitmaprecorder.processing.VideoFrameProcessor;
import com.prirovik.videorecorder.bitmaprecorder.render.effects.XRayEffect;
import com.videoeditor.videomaker.R;
import com.videoeditor.videomaker.host.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {
    /**
     * Kept so tearDown can pause, stop and destroy the screen that open built; it stays null when
     * a test never opens one.
     */
    private ActivityController<EffectActivity> controller;
    private EffectActivity activity;

    @Before
    public void setUp() throws Exception {
        DeviceHost.setUp();
    }

    @After
    public void tearDown() {
        // Cleared so a failure status set by one test does not break the next test's downloads.
        DeviceHost.musicServer.failStatus = 0;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // EffectState is process-wide; without this reset, segments left by one test would satisfy
        // the next test's wait for segments at once.
        EffectState.getInstance().reset();
    }

    /** Fills EffectState from a 1 s 160x120 clip the way RecordActivity's finish path does. */
    private void recordClip(Audio audio) throws Exception {
        MainApplication app = MainApplication.getInstance();
        // A 160x120, 30 fps, one-second test pattern, so the export tests can expect a width of
        // 160 and a length near 1.0 s.
        File clip = make(new File(app.getCacheDir(), "clip.mp4"), "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=30:duration=1", "-c:v", "libx264", "-pix_fmt", "yuv420p");
        // mkdirs makes sure the frame folder exists before it is handed to prepare.
        File frameDir = new File(app.getFilesDir(), "frames/1");
        frameDir.mkdirs();
        VideoFrameProcessor processor = new VideoFrameProcessor();
        processor.setListener(new VideoFrameProcessor.ProgressListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onComplete(int width, int height, long duration, List<ExtractedFrame> segments) {
                EffectState.getInstance().setWidth(width);
                EffectState.getInstance().setHeight(height);
                EffectState.getInstance().setDuration(duration);
                EffectState.getInstance().setSegments(segments);
                EffectState.getInstance().setAudio(audio);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        // The clip goes in as a one-item list; the wait below covers extraction finishing later,
        // whether on a worker or through posted looper work.
        processor.prepare(Collections.singletonList(clip.getPath()), frameDir.getPath(), 640, 3);
        waitUntil(() -> EffectState.getInstance().getSegments() != null);
    }

    /** Opens the screen once its thumbnails have loaded, so their fade-in moves no later clock. */
    private void open() throws InterruptedException {
        // setup runs the full create, start and resume sequence with EffectState already filled.
        controller = Robolectric.buildActivity(EffectActivity.class).setup();
        activity = controller.get();
        RecyclerView thumbnails = (RecyclerView) activity.findViewById(R.id.photo_list);
        // Passes only when at least one thumbnail is bound and every bound one has a drawable; an
        // empty list keeps waiting, so a screen without thumbnails fails here.
        waitUntil(() -> {
            for (int i = 0; i < thumbnails.getChildCount(); i++) {
                if (((ImageView) thumbnails.getChildAt(i).findViewById(R.id.photo)).getDrawable() == null) {
                    return false;
                }
            }
            return thumbnails.getChildCount() > 0;
        });
    }

    private EffectPresenter presenter() {
        // Read by reflection under the field name effectPresenter; renaming that field breaks
        // these tests.
        return ReflectionHelpers.getField(activity, "effectPresenter");
    }

    private View effectTile(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.effect_list);
        // Needs the position to be laid out already: findViewHolderForAdapterPosition returns null
        // otherwise, and this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon);
    }

    private static void touch(View view, int action) {
        // The down time and event time share one timestamp taken at call time, and the touch lands
        // at (10, 10) inside the tile.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** Presses the tile until its 200 ms long-press timer has fired and enlarged it. */
    private static void press(View tile) throws InterruptedException {
        touch(tile, MotionEvent.ACTION_DOWN);
        waitUntil(() -> tile.getScaleX() > 1);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1200 rounds of 50 ms, about a minute of real time; each round drains the main
        // looper so results posted from worker threads are delivered before the next check.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails as an assertion instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private Intent waitForPreview() throws InterruptedException {
        // peek leaves the intent queued; getNextStartedActivity then takes it, so later checks see
        // an empty queue.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FROM_EFFECT_VIDEO", next.getStringExtra("from"));
        return next;
    }

    /** The saved file lies in DCIM/<app folder>, and its `videos` row holds the track. */
    private static File assertSaved(MyVideo video, Audio audio) {
        File file = new File(video.getVideoFilePath());
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                MainApplication.getInstance().getString(R.string.app_folder_name));
        // The file must sit directly in the app's DCIM folder, not in a subfolder.
        assertEquals(appDir, file.getParentFile());
        assertTrue(file.isFile());
        // The videos table is keyed by the file path.
        MyVideo.VideoRecord row = BaseDatabase.getInstance().getRecordDao().queryForId(file.getPath());
        assertNotNull(row);
        MyVideo stored = row.extract();
        // Compares titles only and treats a missing track on either side as null, so a test
        // without music expects a stored row with no audio.
        assertEquals(audio == null ? null : audio.getTitle(), stored.getAudio() == null ? null : stored.getAudio().getTitle());
        return file;
    }

    @Test
    public void holdingAnEffectAddsASegmentOverTheHeldTime() throws Exception {
        recordClip(null);
        open();
        EffectPresenter presenter = presenter();
        // the preview waits at its start; a tap runs it
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        activity.findViewById(R.id.mock_recorder_view).performClick();
        // 200 ms of simulated playback; the start position must then be at least 150 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        int start = presenter.getPosition();
        assertTrue(start >= 150);

        // The tile is held for 300 ms of clock after the long press; the end time may differ from
        // start + 300 by up to 70 ms.
        press(effectTile(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(effectTile(0), MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();

        List<BaseEffect> segments = presenter.getSegments();
        assertEquals(1, segments.size());
        BaseEffect segment = segments.get(0);
        assertTrue(segment instanceof XRayEffect);
        assertEquals(start, segment.getStartTime());
        assertEquals(start + 300, segment.getEndTime(), 70);
        // released, the preview holds where the effect ended
        assertNull(presenter.getActiveEffect());
        assertEquals(segment.getEndTime(), presenter.getPosition());
    }

    @Test
    public void leavingTheScreenHoldsThePreview() throws Exception {
        recordClip(null);
        open();
        activity.findViewById(R.id.mock_recorder_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Pausing alone freezes the position: the 300 ms idled afterwards must not move it, and
        // the play button shows again.
        controller.pause();
        int held = presenter().getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(held, presenter().getPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void exportWithoutTrackWritesClipLengthMp4AndSavesIt() throws Exception {
        recordClip(null);
        open();
        // Done starts the export; waitForPreview then waits until the preview screen has been
        // started.
        activity.findViewById(R.id.done).performClick();
        Intent preview = waitForPreview();

        File file = assertSaved((MyVideo) preview.getSerializableExtra("video"), null);
        // The first video stream lasts about 1.0 s, within 0.1 s, like the source clip, and a
        // width of 160 shows it was not rescaled.
        assertEquals(1.0, probeSeconds(file, "v:0"), 0.1);
        assertEquals("160", probe(file, "v:0", "stream=width"));
        // The export must also be handed to the media scanner, checked through the scan paths that
        // Robolectric records.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
    }

    @Test
    public void exportWithTrackMergesDownloadedTrackAndSavesIt() throws Exception {
        // The export's own download of this track is what failStatus breaks in the next test.
        recordClip(serverTrack());
        open();
        activity.findViewById(R.id.done).performClick();
        Intent preview = waitForPreview();

        File file = assertSaved((MyVideo) preview.getSerializableExtra("video"), EffectState.getInstance().getAudio());
        // The merged file carries an AAC audio stream, while the video keeps the clip's one-second
        // length.
        assertEquals("aac", probe(file, "a:0", "stream=codec_name"));
        assertEquals(1.0, probeSeconds(file, "v:0"), 0.1);
    }

    @Test
    public void failedTrackDownloadClosesExportDialog() throws Exception {
        recordClip(serverTrack());
        open();
        // Set after recordClip and open, so only the export's download gets HTTP 500.
        DeviceHost.musicServer.failStatus = 500;
        activity.findViewById(R.id.done).performClick();
        // Passes once the latest dialog exists and has been dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        // No preview is started after a failed export.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(activity.getString(R.string.effect_export_failed), toast.getText().toString());
    }

    @Test
    public void lockedEffectAsksFirstAndUnlocksOnOk() throws Exception {
        recordClip(null);
        open();
        // Tile 3 starts locked: holding and releasing it shows the unlock dialog and adds no
        // segment.
        press(effectTile(3));
        touch(effectTile(3), MotionEvent.ACTION_UP);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(presenter().getSegments().isEmpty());

        // OK dismisses the dialog, stores the unlock flag and starts a store-listing intent for
        // this app's package.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new FunimatePreferences(activity).getUnlockEffect().get());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

        // unlocked, the same tile now applies its effect
        shadowOf(Looper.getMainLooper()).idle();
        press(effectTile(3));
        touch(effectTile(3), MotionEvent.ACTION_UP);
        assertEquals(1, presenter().getSegments().size());
    }

    /**
     * The first top song as the music API serves it, with the copy the picker downloaded for the
     * preview (saving downloads it again).
     */
    private static Audio serverTrack() throws Exception {
        // count=1 asks the local music server for one top song; the first element of its items
        // array is parsed into Audio with the app's shared Gson.
        URL url = new URL(DeviceHost.musicServer.getAddress() + "/vm/v1/audios/itunes/topsongs?count=1");
        Audio audio;
        try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
            JsonObject body = GsonHolder.getGson().fromJson(reader, JsonObject.class);
            audio = GsonHolder.getGson().fromJson(body.getAsJsonArray("items").get(0), Audio.class);
        }
        // REPLACE_EXISTING lets a later call overwrite an earlier copy in the same cache folder.
        File download = new File(MainApplication.getInstance().getCacheDir(), "track.m4a");
        try (InputStream in = new URL(audio.getAudioFile().getUri()).openStream()) {
            Files.copy(in, download.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        audio.setDownloadPath(download.getPath());
        return audio;
    }
}
