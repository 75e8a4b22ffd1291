/*
 * Tests the record screen as it is reached from home. open clicks Effects or Music video on a real
 * MainActivity, answers the music picker when needed, and builds RecordActivity from the intent
 * home started. Camera callbacks are driven by hand through the GLCameraView held in the
 * cameraView field, and record writes the output file itself before reporting it finished. Checks
 * read private fields by name through reflection, such as maxRecordMs, audioDuration,
 * pendingAudioPath, outputPath and stopped, so renaming them breaks these tests. waitUntil sleeps
 * real time and drains the main looper between checks.
 */
package com.prirovik.videoeditor.funimate.record;

import static com.brilano.video.medialib.TestMedia.make;
import static com.brilano.video.medialib.TestMedia.probeSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilano.videoeditor.MainActivity;
import com.brilano.videoeditor.MainApplication;
import com.google.gson.JsonObject;
import com.prirovik.http.util.GsonHolder;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.videoeditor.funimate.effect.EffectActivity;
import com.prirovik.videoeditor.funimate.effect.core.EffectState;
import com.prirovik.videoeditor.funimate.prefs.FunimatePreferences;
import com.videoeditor.videomaker.R;
import com.videoeditor.videomaker.host.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric draws no GL, so where the device's GL surface and recorder would call back (the
 * camera texture ready, the first frame recorded, the file finished) the test makes those calls.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    /**
     * Kept for tearDown, and for the camera-switch test, which destroys one screen and opens
     * another.
     */
    private ActivityController<RecordActivity> controller;
    private RecordActivity activity;

    @Before
    public void setUp() throws Exception {
        DeviceHost.setUp();
    }

    @After
    public void tearDown() {
        // Reset so a 500 set by a failing-download test does not reach the next test.
        DeviceHost.musicServer.failStatus = 0;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // EffectState is shared across tests; the finish-path test fills it and waits for its
        // segments.
        EffectState.getInstance().reset();
    }

    @Test
    public void effectsButtonOpensTheCameraWithItsControls() {
        open(null);
        // With no track, the title is empty.
        assertEquals("", text(R.id.title));
        // The preview and camera facing are checked only after surfaceReady has delivered the
        // texture callback.
        surfaceReady();

        assertTrue(camera().isPreviewing());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        for (int id : new int[]{R.id.record_button, R.id.camera_switch, R.id.filter_switch, R.id.speedy_layout}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.filter_select).getVisibility());
    }

    @Test
    public void musicVideoButtonRecordsToThePickedTrack() throws Exception {
        Audio track = serverTrack();
        open(track);

        assertEquals(track.getTitle(), text(R.id.title));
        // The wait overlay hides once the track is ready; maxRecordMs is read after that.
        waitUntil(() -> activity.getFunActionBar().findViewById(R.id.fun_action_bar_wait_container).getVisibility() == View.GONE);
        long limit = ReflectionHelpers.getField(activity, "maxRecordMs");
        // The record limit must equal the track file's length in ms, within 50 ms; audioId is used
        // here as that file's path.
        assertEquals(probeSeconds(new File((String) ReflectionHelpers.getField(activity, "audioId")), null) * 1000, limit, 50);
        // Choosing a track sends an adoption log to the music server that carries the track's id.
        waitUntil(() -> !DeviceHost.musicServer.logs.isEmpty());
        JsonObject log = GsonHolder.getGson().fromJson(DeviceHost.musicServer.logs.get(0), JsonObject.class);
        assertEquals("musicvideo.adoption", log.get("type").getAsString());
        assertEquals(track.getId(), log.get("audioId").getAsString());
    }

    @Test
    public void failedTrackDownloadClosesTheScreen() throws Exception {
        Audio track = serverTrack();
        // Set before open so the screen's own track download fails; the screen then finishes with
        // the download-error toast and leaves the limit at 0.
        DeviceHost.musicServer.failStatus = 500;
        open(track);
        waitUntil(() -> activity.isFinishing());

        assertEquals(activity.getString(R.string.music_download_error), toast());
        assertEquals(0L, (long) ReflectionHelpers.getField(activity, "maxRecordMs"));
    }

    @Test
    public void cameraSwitchOpensTheOtherCameraAndIsKept() {
        open(null);
        surfaceReady();
        // After the switch, the surface teardown, recreation and texture callback are replayed by
        // hand.
        activity.findViewById(R.id.camera_switch).performClick();
        // The GL surface goes and comes back on the device.
        camera().onSurfaceDestroyed(null);
        camera().onSurfaceCreated(null);
        surfaceReady();

        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        // The choice is stored as faceFront false, and a fresh screen opened after this one is
        // destroyed comes up on the back camera again.
        assertFalse(new FunimatePreferences(activity).getFaceFront().get());
        controller.pause().stop().destroy();
        open(null);
        surfaceReady();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void filterPicksGoToTheCamera() {
        open(null);
        surfaceReady();
        activity.findViewById(R.id.filter_switch).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_select).getVisibility());
        // The record button hides while filters are shown and returns once the selector is tapped.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.record_button).getVisibility());

        RecyclerView list = activity.findViewById(R.id.filter_container);
        // Measured and laid out by hand at 2000x200 so that getChildAt finds bound items.
        layOut(list);
        // Eleven filters, with Normal first.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Normal", itemName(list, 0).getText().toString());
        // Picking item 3 must set FilterAdapter.FILTERS[3] on both the activity and the camera
        // renderer. The list is laid out again so item 3 shows the selected colour and item 0
        // loses its border.
        list.getChildAt(3).performClick();
        idle();
        layOut(list);

        assertEquals(FilterAdapter.FILTERS[3], ReflectionHelpers.getField(activity, "currentFilter"));
        assertEquals(FilterAdapter.FILTERS[3], ReflectionHelpers.getField(ReflectionHelpers.getField(camera(), "renderer"), "filter"));
        assertEquals("Canela", itemName(list, 3).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.filter_name_color_select), itemName(list, 3).getCurrentTextColor());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.border).getVisibility());
        activity.findViewById(R.id.filter_select).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_button).getVisibility());
    }

    @Test
    public void eachSpeedModeSetsTheLimitAndConvertsTheTrack() throws Exception {
        // A six-second AAC tone, so the limits below come from a length of about 6000 ms.
        File tone = make(new File(MainApplication.getInstance().getCacheDir(), "tone.m4a"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-c:a", "aac");
        open(new LocalAudio(tone.getPath(), "Tone", 6000, null, "Me"));
        long length = ReflectionHelpers.getField(activity, "audioDuration");
        assertEquals(6000, length, 100);

        int[] buttons = {R.id.epic, R.id.slow, R.id.fast, R.id.lapse};
        // With 6000 ms, the expected limits are epic 2000, slow 3000, fast 12000 and lapse 18000.
        long[] limits = {length / 3, length / 2, length * 2, length * 3};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            long limit = ReflectionHelpers.getField(activity, "maxRecordMs");
            assertEquals(limits[i], limit);
            // Each mode converts the track in the background; the converted file must last
            // limit/1000 seconds within 0.2 s, for example 2.0 s for epic.
            waitUntil(() -> !tone.getPath().equals(ReflectionHelpers.getField(activity, "pendingAudioPath")));
            File converted = new File((String) ReflectionHelpers.getField(activity, "pendingAudioPath"));
            assertEquals(limit / 1000.0, probeSeconds(converted, null), 0.2);
            // Reset to the original path so the next button's wait can detect its own conversion.
            ReflectionHelpers.setField(activity, "pendingAudioPath", tone.getPath());
        }
        // Normal speed restores the full length and keeps the original file with no conversion.
        activity.findViewById(R.id.norm).performClick();
        assertEquals(length, (long) ReflectionHelpers.getField(activity, "maxRecordMs"));
        assertEquals(tone.getPath(), ReflectionHelpers.getField(activity, "pendingAudioPath"));
    }

    @Test
    public void mp3TrackAsksBeforeConvertingAndOkRecordsAsItIs() throws Exception {
        // An MP3 source makes the speed button ask before converting.
        File tone = make(new File(MainApplication.getInstance().getCacheDir(), "tone.mp3"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=3");
        open(new LocalAudio(tone.getPath(), "Tone", 3000, null, "Me"));
        surfaceReady();
        activity.findViewById(R.id.epic).performClick();
        // OK records at once with the unconverted file, while the epic limit of a third of the
        // length still applies.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        assertTrue(camera().isRecording());
        assertEquals(tone.getPath(), ReflectionHelpers.getField(activity, "pendingAudioPath"));
        assertEquals((long) ReflectionHelpers.getField(activity, "audioDuration") / 3, (long) ReflectionHelpers.getField(activity, "maxRecordMs"));
    }

    @Test
    public void recordPlaysTheTrackAndStopsAtTheLimit() throws Exception {
        File tone = make(new File(MainApplication.getInstance().getCacheDir(), "tone.m4a"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:a", "aac");
        open(new LocalAudio(tone.getPath(), "Tone", 2000, null, "Me"));
        surfaceReady();
        activity.findViewById(R.id.record_button).performClick();
        assertTrue(camera().isRecording());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_stop).getVisibility());
        // Robolectric would run the progress animation to its end, and the clock with it.
        ShadowChoreographer.setPaused(true);
        // Delivers the recording-started call; after it, the track must be playing and the timing
        // views shown.
        activity.onRecordingStarted();
        idle();

        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "audioPlayer"), "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_lapse).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        long limit = ReflectionHelpers.getField(activity, "maxRecordMs");
        // Advancing the clock by exactly the limit must stop recording, release the player and
        // bring the record button back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(limit));

        assertFalse(camera().isRecording());
        assertNull(ReflectionHelpers.getField(activity, "audioPlayer"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_button).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.record_stop).getVisibility());
        // The recorder here drew no frame, so it reports no file.
        waitUntil(() -> !(boolean) ReflectionHelpers.getField(activity, "stopped"));
        assertEquals(activity.getString(R.string.record_error), toast());
    }

    @Test
    public void finishPathRetimesTheClipAndOpensEffects() throws Exception {
        open(null);
        surfaceReady();
        // Fast mode with a 2 s recording must give a retimed clip of about 1 s, whose name ends in
        // _1_1.mp4.
        activity.findViewById(R.id.fast).performClick();
        record(2);

        waitUntil(() -> EffectState.getInstance().getSegments() != null);
        File retimed = new File((String) ReflectionHelpers.getField(activity, "outputPath"));
        assertTrue(retimed.getName().endsWith("_1_1.mp4"));
        assertEquals(1.0, probeSeconds(retimed, "v:0"), 0.1);
        EffectState state = EffectState.getInstance();
        // Size 320x240 comes from the clip record writes; duration is in microseconds, so
        // 1,000,000 is 1 s, and 30 fps gives about 30 frames.
        assertEquals(320, state.getWidth());
        assertEquals(240, state.getHeight());
        assertEquals(1_000_000, state.getDuration(), 100_000);
        assertEquals(30, state.getSegments().size(), 3);
        assertTrue(new File(state.getSegments().get(0).getPath()).isFile());
        assertEquals(EffectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On success the screen starts the effects screen and finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordingUnder20KbIsRefused() throws Exception {
        open(null);
        surfaceReady();
        // record(0) leaves a 1000-byte file, too small to be accepted, so the screen shows the
        // record error and stays open.
        record(0);
        idle();

        assertEquals(activity.getString(R.string.record_error), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stopBeforeTheCameraRecordsLeavesNoWait() {
        open(null);
        // Stopping before onRecordingStarted arrives must not leave the wait overlay up or the
        // stopped flag set.
        activity.findViewById(R.id.record_button).performClick();
        activity.findViewById(R.id.record_stop).performClick();

        assertEquals(View.GONE, activity.getFunActionBar().findViewById(R.id.fun_action_bar_wait_container).getVisibility());
        assertFalse((boolean) ReflectionHelpers.getField(activity, "stopped"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_button).getVisibility());
    }

    /** Opens the record screen from home: Effects with no track, or Music video and the picked track. */
    private void open(Audio track) {
        // Built fully so its buttons' click handlers start the real intents.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (track == null) {
            home.findViewById(R.id.home_effects).performClick();
        } else {
            home.findViewById(R.id.home_music_video).performClick();
            Intent picker = shadowOf(home).getNextStartedActivity();
            assertEquals(MusicActivity.class.getName(), picker.getComponent().getClassName());
            // The picker's answer is fed back with the track under MUSIC, after which home starts
            // the record screen.
            shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("MUSIC", track));
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /** The renderer's texture is ready: the camera opens and its preview starts. */
    private void surfaceReady() {
        camera().onSurfaceTextureAvailable(new SurfaceTexture(0));
        idle();
    }

    /**
     * Records and stops; the recorder here writes no frame, so its file is the clip of the given
     * seconds (320x240, none for a 1000-byte file) and its report is that the file is whole.
     */
    private void record(int seconds) throws Exception {
        // Recorder threads already alive, matched by name, so only the new one is joined below.
        List<Thread> earlier = recorderThreads();
        activity.findViewById(R.id.record_button).performClick();
        activity.onRecordingStarted();
        activity.findViewById(R.id.record_stop).performClick();
        // This recording's thread ends once the file is closed; one that an earlier test left
        // recording is not waited for.
        for (Thread thread : recorderThreads()) {
            if (!earlier.contains(thread)) {
                // Joined for at most 60 s.
                thread.join(60000);
            }
        }
        File file = new File((String) ReflectionHelpers.getField(activity, "outputPath"));
        if (seconds > 0) {
            // Noise on each frame keeps the encoded file large, so the size check does not refuse
            // it.
            File clip = make(new File(file.getParent(), "clip.mp4"), "-f", "lavfi", "-i",
                    "testsrc=size=320x240:rate=30:duration=" + seconds + ",noise=alls=30:allf=t", "-c:v", "libx264", "-pix_fmt", "yuv420p");
            // Replaces whatever the recorder left at outputPath with the generated clip.
            Files.move(clip.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            try (RandomAccessFile small = new RandomAccessFile(file, "rw")) {
                small.setLength(1000);
            }
        }
        // Hands the file to the screen as finished, which starts its size check and, on success,
        // the finish path.
        activity.onRecordingFinished(true);
    }

    private static List<Thread> recorderThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Recorder threads are matched by the name VideoRecorder.
            if (thread.getName().equals("VideoRecorder")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private GLCameraView camera() {
        return ReflectionHelpers.getField(activity, "cameraView");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static TextView itemName(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.filter_name);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 2000, 200);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 6000 rounds of 10 ms, about a minute of real time, draining the main looper each
        // round.
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first top song as the music API serves it, as the picker hands it on. */
    private static Audio serverTrack() throws Exception {
        // Returns the parsed track without downloading it, leaving the download to the record
        // screen.
        URL url = new URL(DeviceHost.musicServer.getAddress() + "/vm/v1/audios/itunes/topsongs?count=1");
        try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
            JsonObject body = GsonHolder.getGson().fromJson(reader, JsonObject.class);
            return GsonHolder.getGson().fromJson(body.getAsJsonArray("items").get(0), Audio.class);
        }
    }
}
