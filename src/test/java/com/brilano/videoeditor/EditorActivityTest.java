/*
 * Drives EditorActivity end to end under Robolectric. Each test opens the editor on clips made by
 * ffmpeg, works its menus through clicks and simulated drags, and then checks the preview's views
 * and players, or the saved file as read by ffprobe. Saving runs off the main thread, so the
 * helpers poll with short sleeps and run the main looper between polls. RenderTrace, installed as
 * the Canvas shadow, records during a save which output frames carried a sticker; its static state
 * is cleared before each test.
 */
package com.brilano.videoeditor;

import static com.brilano.video.medialib.TestMedia.make;
import static com.brilano.video.medialib.TestMedia.probe;
import static com.brilano.video.medialib.TestMedia.probeSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.common.config.AdConfig;
import com.brilano.common.ui.RangeSeekBar;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.LocalAudio;
import com.videoeditor.videomaker.host.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

/**
 * The shadow applies to every Canvas in every test here. Off the save thread it only remembers
 * each canvas's bitmap and otherwise behaves as the legacy shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorActivityTest.RenderTrace.class)
public class EditorActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by open(). It stays null in tests that build their own activity, and tearDown then
     * leaves those alone.
     */
    private ActivityController<EditorActivity> controller;
    private EditorActivity editor;

    @Before
    public void setUp() throws Exception {
        DeviceHost.setUp();
        // RenderTrace's fields are static, so the frame counts and sticker colour left by an
        // earlier test are cleared here.
        RenderTrace.reset(0);
    }

    @After
    public void tearDown() {
        // cancels the playback timer
        if (controller != null) {
            // Takes the activity through pause, stop and destroy, in the order a real shutdown
            // follows.
            controller.pause().stop().destroy();
        }
    }

    /** A 320x240 test pattern at 30 fps with a 440 Hz tone at 44.1 kHz. */
    private File clip(double seconds) throws Exception {
        // The file name is fixed and TemporaryFolder.newFile fails on an existing file, so clip()
        // can run only once per test. The picture and the tone always have the same length.
        return make(tmp.newFile("clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac");
    }

    /** Opens the editor on the video as home does, and hands it the preview surface as the window would. */
    private void open(String videoPath) {
        // The path travels under the "videoPath" extra; setup() runs the lifecycle up to a
        // resumed, visible activity.
        controller = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("videoPath", videoPath));
        editor = controller.setup().get();
        TextureView preview = editor.findViewById(R.id.editor_front_video_texture_view);
        // The preview's listener is called directly because no real surface is created here. The
        // 320x320 size is the square that the fit test measures against.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        // Runs the work the editor posted once it had a surface.
        idle();
    }

    private static void idle() {
        // Runs every task that is due now on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(editor.findViewById(id));
    }

    private static void click(View view) {
        view.performClick();
        // Idling after each click lets posted work finish before the next check.
        idle();
    }

    /** Drags a slider's thumb from one fraction of its width to another. */
    private static void drag(RangeSeekBar slider, float from, float to) {
        // Down, move and up share one timestamp and run at mid-height. Each x is the fraction
        // times the slider's width, so 0.35 on a 1000 px slider gives x = 350.
        long now = SystemClock.uptimeMillis();
        int y = slider.getHeight() / 2;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from * slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to * slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to * slider.getWidth(), y, 0));
        idle();
    }

    /** Saves and waits for the save thread and task; returns the saved file, or null on failure. */
    private File save() throws InterruptedException {
        click(R.id.button_top_save);
        View shareView = editor.findViewById(R.id.editor_share_view);
        // Polls at most 1200 times 50 ms, about a minute. It stops once the share view shows, or
        // once the save mask is gone without it, which marks a failure.
        for (int i = 0; i < 1200 && shareView.getVisibility() != View.VISIBLE
                && editor.findViewById(R.id.editor_save_mask_view).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        // The saved file's path is read from the share screen's text.
        return shareView.getVisibility() == View.VISIBLE ? new File(editor.sharePathText.getText().toString()) : null;
    }

    private MediaPlayer player(String name) {
        // Reads a private MediaPlayer field of the editor by its name, "videoPlayer" or
        // "audioPlayer".
        return ReflectionHelpers.getField(editor, name);
    }

    @Test
    public void trimsAndSavesA480SquareVideoWithTheChosenTrack() throws Exception {
        // 22050 Hz differs from the clip's 44100 Hz, so the saved file's sample rate tells which
        // audio went into it.
        File track = make(tmp.newFile("track.m4a"), "-f", "lavfi", "-i", "sine=frequency=880:sample_rate=22050:duration=5", "-c:a", "aac");
        open(clip(3).getPath());
        assertTrue(player("videoPlayer").isPlaying());

        click(R.id.menu_item_trim);
        RangeSeekBar trim = editor.findViewById(R.id.editor_trim_seek_bar);
        drag(trim, 0, 0.35f);
        float[] range = trim.getCurrentRange();
        // The range is in percent of the clip; the start thumb, dragged to 0.35 of the width, must
        // land between 25 and 35.
        assertTrue(range[0] > 25 && range[0] < 35);
        assertEquals(100, range[1], 0);
        // For a start of 30: 3 * 70 / 100 = 2.1 s, cast down to 2, which gives "TOTAL:00:02".
        assertEquals("TOTAL:00:0" + (int) (3 * (100 - range[0]) / 100),
                ((TextView) editor.findViewById(R.id.editor_trim_total_text_view)).getText().toString());

        // the music menu opens the picker, which hands back the chosen track
        click(R.id.menu_item_music);
        // The picker was started for a result; receiveResult hands the editor that result as if
        // the user had chosen the track.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MusicActivity.class.getName(), picker.getComponent().getClassName());
        LocalAudio audio = new LocalAudio(track.getPath(), "High tone", 5000, null, "Test");
        // The download path points at the same local file as the track.
        audio.setDownloadPath(track.getPath());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("MUSIC", audio));
        assertEquals("High tone", ((TextView) editor.findViewById(R.id.music_title)).getText().toString());
        click(R.id.button_play);
        // Pressing play on the preview also starts the chosen track.
        assertTrue(player("audioPlayer").isPlaying());

        File saved = save();
        assertNotNull(saved);
        // The file is saved straight into OUTPUT_DIR.
        assertEquals(new File(EditorActivity.OUTPUT_DIR), saved.getParentFile());
        assertEquals("480", probe(saved, "v:0", "stream=width"));
        assertEquals("480", probe(saved, "v:0", "stream=height"));
        // The saved video is as long as the trimmed part, about 2.1 s for a start of 30 percent.
        assertEquals(3 * (100 - range[0]) / 100, probeSeconds(saved, "v:0"), 0.1);
        // the track's audio, not the clip's
        assertEquals("22050", probe(saved, "a:0", "stream=sample_rate"));
        // No temporary file is left in the output folder after the save.
        assertFalse(new File(EditorActivity.OUTPUT_DIR, "video_editor_2_temp.mp4").exists());

        click(R.id.menu_item_music);
        click(R.id.button_delete_music);
        // Deleting the music restores the placeholder title and stops the track.
        assertEquals("Select music", ((TextView) editor.findViewById(R.id.music_title)).getText().toString());
        assertFalse(player("audioPlayer").isPlaying());
    }

    @Test
    public void previewShowsAStickerInItsWindowAndStopsAtTheTrimEnd() throws Exception {
        open(clip(2).getPath());
        click(R.id.menu_item_trim);
        // Dragging from the right edge to 0.75 pulls the trim end to about 1.5 s of the 2 s clip.
        drag(editor.findViewById(R.id.editor_trim_seek_bar), 1, 0.75f);
        click(R.id.menu_item_sticker);
        ((GridView) editor.findViewById(R.id.editor_sticker_grid_view)).performItemClick(null, 0, 0);
        idle();
        RangeSeekBar window = editor.rangeContainer.getChildAt(0).findViewById(R.id.item_sticker_range_seek_bar);
        // Moves the window's start to half the clip, 1000 ms here, which is the seek checked
        // below.
        drag(window, 0, 0.5f);
        View sticker = editor.stickerViews.get(0);
        // its corner handles are drawn while it is active
        sticker.draw(new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888)));

        // moving the window's start showed its first frame; play goes on from there
        MediaPlayer video = player("videoPlayer");
        // The player is expected at 1000 ms, give or take 50.
        assertEquals(1000, video.getCurrentPosition(), 50);
        click(R.id.button_item_play);
        // 1200 ms lies inside the sticker's window, so the sticker must show.
        play(video, 1200);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        // stopped at the trim end (1.53 s), well before the clip's end
        assertTrue(play(video, 1900) < 1900);
        assertFalse(video.isPlaying());
        // Stopping at the trim end rewinds the player to 0 and shows the play button again.
        assertEquals(0, video.getCurrentPosition());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.button_item_play).getVisibility());

        click(R.id.button_item_reset);
        // After the reset, 700 ms comes before the window's start at 1000 ms, so the sticker is
        // hidden.
        play(video, 700);
        assertTrue(video.isPlaying());
        assertEquals(View.INVISIBLE, sticker.getVisibility());
    }

    /**
     * Lets the preview play until the video reaches ms, or stops; after each 100 ms step the
     * playback timer's next poll is awaited and handled. Returns the last position seen while
     * playing.
     */
    private int play(MediaPlayer video, int ms) throws InterruptedException {
        // At most 100 steps of 100 ms of looper time, about 10 s of clip.
        int position = video.getCurrentPosition();
        for (int i = 0; i < 100 && video.isPlaying() && position < ms; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Waits at most 2000 × 5 ms, about 10 s of real time, for message 1 to be queued on
            // playbackHandler.
            for (int j = 0; j < 2000 && !editor.playbackHandler.hasMessages(1); j++) {
                Thread.sleep(5);
            }
            idle();
            // Once playback stops, the last position seen while playing is kept, since stopping
            // rewinds the player to 0.
            position = video.isPlaying() ? video.getCurrentPosition() : position;
        }
        return position;
    }

    @Test
    public void backgroundAndWatermarkTextGoIntoTheSavedVideo() throws Exception {
        // a clip whose picture is half black, half white
        File clip = make(tmp.newFile("halves.mp4"), "-f", "lavfi", "-i", "color=c=white:size=320x240:rate=30:duration=1.5",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=1.5",
                "-vf", "drawbox=x=0:y=0:w=160:h=240:color=black:t=fill", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac");
        // In this clip the left 160 px are black and the rest is white.
        open(clip.getPath());

        // the preview's background is the thumbnail blurred across its middle
        ImageView background = editor.findViewById(R.id.editor_bg_image_view);
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // The background is 480 px wide, so the 320 px frame is scaled by 1.5. Background x 120
        // maps to frame x 80 in the black half, and x 360 maps to frame x 240 in the white half.
        assertEquals(480, blurred.getWidth());
        assertEquals(0, Color.red(blurred.getPixel(120, 240)));
        assertEquals(255, Color.red(blurred.getPixel(360, 240)));
        int middle = Color.red(blurred.getPixel(240, 240));
        // At x 240, the seam, the blur mixes the two halves into a middling red.
        assertTrue(middle > 64 && middle < 192);

        click(R.id.menu_item_bg);
        LinearLayout tiles = editor.findViewById(R.id.editor_bg_image_scroll_container_view);
        // 30 background tiles. The fifth is picked, and it then shows the border colour that marks
        // it as chosen.
        assertEquals(30, tiles.getChildCount());
        click(tiles.getChildAt(4));
        assertEquals(editor.getResources().getColor(R.color.button_bg_border), ((ColorDrawable) tiles.getChildAt(4).getBackground()).getColor());
        // the tile's colour, blurred
        Bitmap tile = BitmapFactory.decodeStream(editor.getAssets().open("images/bg/bg_" + tiles.getChildAt(4).getTag() + ".jpg"));
        Bitmap tileBackground = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // Compares the centre of the new background with pixel (48, 48) of the tile's image.
        assertEquals(tile.getPixel(48, 48), tileBackground.getPixel(tileBackground.getWidth() / 2, tileBackground.getHeight() / 2));

        click(R.id.menu_item_text);
        EditText text = editor.findViewById(R.id.editor_edit_text);
        text.setText("Hello");
        // Picks the third colour swatch and the second font.
        click(((LinearLayout) editor.findViewById(R.id.editor_text_color_scroll_container_view)).getChildAt(2));
        click(((LinearLayout) editor.findViewById(R.id.editor_text_font_scroll_container_view)).getChildAt(1));
        // The typeface is read before OK, so the watermark can be checked to hold the very same
        // object.
        Typeface font = text.getTypeface();
        click(R.id.button_top_ok);
        TextView watermark = editor.findViewById(R.id.editor_watermark_text_view);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        assertEquals("Hello", watermark.getText().toString());
        // The third swatch's colour is #F44336.
        assertEquals(Color.parseColor("#F44336"), watermark.getCurrentTextColor());
        assertSame(font, watermark.getTypeface());

        click(R.id.menu_item_orientation);
        click(R.id.menu_item_rotation);
        // Orientation changes are made before saving; the saved video is still 480 wide.
        click(R.id.menu_item_flip);
        File saved = save();
        assertNotNull(saved);
        assertEquals("480", probe(saved, "v:0", "stream=width"));
        // no music: the clip's own sound
        assertEquals("44100", probe(saved, "a:0", "stream=sample_rate"));
    }

    @Test
    public void theThirdRunAsksForARatingUntilDeclined() throws Exception {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // The running count is 2 before this open, which makes the open the third run.
        rater.edit().putLong("running_count", 2).commit();
        AdConfig.ratePromptEnabled = false;
        open(clip(1).getPath());
        // The prompt is already showing once open() returns.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        // Declining stores dont_show_again.
        assertTrue(rater.getBoolean("dont_show_again", false));
    }

    @Test
    public void aStickerIsRenderedOnlyInItsTimeWindow() throws Exception {
        open(clip(3).getPath());
        // The player's duration in ms; the test turns all slider percentages into times with it.
        int duration = player("videoPlayer").getDuration();
        click(R.id.menu_item_trim);
        RangeSeekBar trim = editor.findViewById(R.id.editor_trim_seek_bar);
        drag(trim, 0, 0.2f);
        // Percent to ms; for example, 20 percent of 3000 ms is 600.
        int trimStart = (int) (duration * trim.getCurrentRange()[0] / 100);

        // the sticker menu opens on emoji, the first category, on the first start
        click(R.id.menu_item_sticker);
        GridView grid = editor.findViewById(R.id.editor_sticker_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The first category holds 60 stickers.
        assertEquals(60, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        idle();
        assertEquals(1, editor.stickerViews.size());
        // The sticker view goes into mainView, and the range menu shows its time window.
        assertEquals(editor.mainView, editor.stickerViews.get(0).getParent());
        assertEquals(View.VISIBLE, editor.rangeMenu.getVisibility());
        // The recent list records the sticker's asset path at its front.
        assertEquals("images/sticker/s1/s1_1.png", EditorActivity.recentStickers.get(0));

        RangeSeekBar window = editor.rangeContainer.getChildAt(0).findViewById(R.id.item_sticker_range_seek_bar);
        drag(window, 0, 0.5f);
        // The window's start goes to half the width and its end to 0.8.
        drag(window, 1, 0.8f);
        float[] range = window.getCurrentRange();
        click(R.id.button_top_ok);
        Bitmap sticker = editor.stickerViews.get(0).bitmap;
        // The sticker's centre pixel is the colour RenderTrace uses to recognise it among drawn
        // bitmaps.
        RenderTrace.reset(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        assertNotNull(save());

        // frames are 33 ms apart on the saved timeline, which starts at the trim start
        Set<Integer> frames = RenderTrace.stickerFrames;
        int first = frames.iterator().next();
        int last = ((TreeSet<Integer>) frames).last();
        // For example, with a duration of 3000, a window of 50 to 80 and a trim start of 600:
        // first = (1500 - 600) / 33 ≈ 27 and last = (2400 - 600) / 33 ≈ 54, each within one frame.
        assertEquals((duration * range[0] / 100 - trimStart) / 33, first, 1);
        assertEquals((duration * range[1] / 100 - trimStart) / 33, last, 1);
        // The sticker frames are contiguous, with no gaps.
        assertEquals(last - first + 1, frames.size());
        // More than 10 frames after the window's end were written, so the render went on after the
        // sticker stopped.
        assertTrue(RenderTrace.frames > last + 10);
    }

    @Test
    public void fitRotateAndFlipTransformThePreview() throws Exception {
        open(clip(1.5).getPath());
        TextureView preview = editor.findViewById(R.id.editor_front_video_texture_view);
        // no music is set, so the music player is left alone
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player("audioPlayer")).getState());
        // a 4:3 clip fits the square preview with bands above and below
        assertScale(preview, 1, 0.75f);

        click(R.id.menu_item_fit);
        View fitMenu = editor.findViewById(R.id.editor_sub_menu_fit_v);
        assertEquals(View.VISIBLE, fitMenu.getVisibility());
        click(fitMenu.findViewById(R.id.menu_item_fit_full));
        // Full fit scales the width by 320 / 240 ≈ 1.33 and keeps the height at 1, so the square
        // is filled and the sides are cropped.
        assertScale(preview, 320 / 240f, 1);
        click(fitMenu.findViewById(R.id.menu_item_fit_top));
        assertScale(preview, 1, 0.75f);
        // Top fit has no vertical offset; bottom fit moves the picture down by 320 - 240 = 80.
        assertEquals(0, values(preview)[Matrix.MTRANS_Y], 0.01);
        click(fitMenu.findViewById(R.id.menu_item_fit_bottom));
        assertEquals(80, values(preview)[Matrix.MTRANS_Y], 0.01);

        click(R.id.menu_item_orientation);
        click(R.id.menu_item_rotation);
        // Two rotations make 180, so each one adds 90; the background image turns with the
        // preview.
        click(R.id.menu_item_rotation);
        assertEquals(180, preview.getRotation(), 0);
        assertEquals(180, editor.findViewById(R.id.editor_bg_image_view).getRotation(), 0);
        click(R.id.menu_item_flip);
        assertEquals(180, preview.getRotationY(), 0);
        // Flip toggles the rotation about the y axis between 180 and 0.
        click(R.id.menu_item_flip);
        assertEquals(0, preview.getRotationY(), 0);
    }

    private static float[] values(TextureView view) {
        float[] values = new float[9];
        // getTransform(null) returns a new matrix holding the view's current transform.
        view.getTransform(null).getValues(values);
        return values;
    }

    private static void assertScale(TextureView view, float x, float y) {
        float[] values = values(view);
        assertEquals(x, values[Matrix.MSCALE_X], 0.01);
        assertEquals(y, values[Matrix.MSCALE_Y], 0.01);
    }

    @Test
    public void aClipUnderOneSecondIsNotSaved() throws Exception {
        open(clip(0.6).getPath());
        click(R.id.button_top_save);
        // A 0.6 s clip is under the 1 s limit: a toast shows, the trim submenu opens and no save
        // mask appears.
        assertEquals(editor.getString(R.string.error_video_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_sub_menu_trim).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.editor_save_mask_view).getVisibility());
    }

    @Test
    public void aMissingOrUnreadableVideoClosesTheEditor() throws Exception {
        // Both a null path and an empty file are rejected.
        for (String path : new String[] {null, tmp.newFile("notes.mp4").getPath()}) {
            ShadowToast.reset();
            EditorActivity activity = Robolectric.buildActivity(EditorActivity.class,
                    new Intent().putExtra("videoPath", path)).create().get();
            assertEquals(activity.getString(R.string.pick_video_error), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aFailedRenderLiftsTheSaveMask() throws Exception {
        File clip = clip(1.5);
        open(clip.getPath());
        // The source is deleted after opening, so the render fails.
        assertTrue(clip.delete());
        assertNull(save());
        assertEquals(editor.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        // The mask is lifted so the screen is usable again.
        assertEquals(View.GONE, editor.findViewById(R.id.editor_save_mask_view).getVisibility());
        // back works again: it asks before leaving
        click(R.id.button_top_back);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theSavedVideoIsSharedToTheChosenApp() throws Exception {
        for (String app : new String[] {"com.facebook.katana", "com.facebook.orca"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            // Both packages are installed so that their share items are enabled.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // the editor's folder was fixed in an earlier test's storage; as on a device, the storage holds it
        ShadowEnvironment.setExternalStorageDirectory(new File(EditorActivity.OUTPUT_DIR).getParentFile().toPath());
        open(clip(1.5).getPath());
        File saved = save();
        assertNotNull(saved);

        click(R.id.item_fb_messenger);
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The messenger item targets the second package.
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals("video/*", sent.getType());
        assertShared(saved, sent);

        click(R.id.item_facebook);
        sent = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("video/*", sent.getType());
        assertEquals(Uri.parse("file://" + saved.getPath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // an app that is not installed cannot be chosen; any other goes through the chooser
        assertFalse(editor.findViewById(R.id.item_instagram).isEnabled());
        click(R.id.item_more);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT.
        assertShared(saved, chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    /** Other apps may read the file only through the app's provider: file:// URIs are refused since Android 7. */
    private void assertShared(File file, Intent sent) throws Exception {
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The intent must grant the receiving app read access to the URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the resolver gives the file's own size, so it resolves to the
        // saved file.
        assertEquals(file.length(), editor.getContentResolver().openFileDescriptor(uri, "r").getStatSize());
    }

    /**
     * Robolectric's legacy Canvas, noting on the save thread which frames (each cleared in the
     * recorder's bitmap and then written to the encoder) show the sticker, told by its colour.
     */
    @Implements(Canvas.class)
    public static class RenderTrace extends ShadowLegacyCanvas {
        /**
         * A TreeSet keeps the frame indexes sorted, so its first and last elements are the
         * smallest and the largest.
         */
        static final Set<Integer> stickerFrames = new TreeSet<>();
        /**
         * The number of frames written so far in this save.
         */
        static int frames;
        private static int stickerColor;
        private static Bitmap frame;
        private static boolean stickerDrawn;
        /**
         * Per canvas: the bitmap it draws into.
         */
        private Bitmap target;

        /**
         * Synchronized like trace, because the save thread writes these fields.
         */
        static synchronized void reset(int color) {
            stickerFrames.clear();
            frames = 0;
            stickerColor = color;
            frame = null;
        }

        private static boolean rendering() {
            // The save thread is recognised by its name; draws on any other thread are ignored.
            return "bitmap-record".equals(Thread.currentThread().getName());
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            super.setBitmap(bitmap);
            target = bitmap;
        }

        @Implementation
        protected void drawColor(int color) {
            super.drawColor(color);
            if (rendering()) {
                // Clearing a bitmap on the save thread starts a new frame: that bitmap becomes the
                // frame, and the sticker flag is cleared.
                frame = target;
                stickerDrawn = false;
            }
        }

        @Implementation
        protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            super.drawBitmap(bitmap, left, top, paint);
            trace(bitmap);
        }

        @Implementation
        protected void drawBitmap(Bitmap bitmap, android.graphics.Rect src, android.graphics.RectF dst, Paint paint) {
            super.drawBitmap(bitmap, src, dst, paint);
            trace(bitmap);
        }

        private static synchronized void trace(Bitmap bitmap) {
            if (!rendering()) {
                return;
            }
            // Drawing the frame bitmap onto another canvas means the frame is being written out.
            // Its index is recorded if a sticker was drawn since the clear, and then the count
            // goes up.
            if (bitmap == frame) {
                if (stickerDrawn) {
                    stickerFrames.add(frames);
                }
                frames++;
            } else if (bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == stickerColor) {
                stickerDrawn = true;
            }
        }
    }
}
