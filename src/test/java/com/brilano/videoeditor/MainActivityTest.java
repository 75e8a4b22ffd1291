/*
 * Robolectric tests of the home screen. The first checks that the three home buttons are visible
 * and carry their labels. The second walks the edit-video flow: it writes a clip under the
 * external Movies folder and clicks the button. It builds the picker from the intent home started
 * for a result, picks the first grid entry and hands the picker's result back to home. Home must
 * then start EditorActivity with the clip's path in the "videoPath" extra.
 */
package com.brilano.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.brilano.video.medialib.TestMedia;
import com.prirovik.videoeditor.funimate.videos.FunimateVideosActivity;
import com.videoeditor.videomaker.R;
import com.videoeditor.videomaker.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsItsThreeButtons() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertButton(activity, R.id.home_music_video, "Music video");
        assertButton(activity, R.id.home_effects, "Effects");
        assertButton(activity, R.id.home_edit_video, "Edit video");
    }

    @Test
    public void editVideoPicksALocalVideoAndOpensTheEditorOnIt() throws Exception {
        DeviceHost.setUp();
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        // The ffmpeg-style arguments ask TestMedia for a 2 s, 64x64 H.264 clip; the returned
        // File's path is what the editor intent must carry at the end.
        File clip = TestMedia.make(new File(dir, "clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.home_edit_video).performClick();
        // The click must start the picker for a result; this returns that intent with its request
        // code, which receiveResult needs later.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The picker is built from the very intent home sent, so it sees home's extras.
        FunimateVideosActivity picker = Robolectric.buildActivity(FunimateVideosActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) picker.findViewById(com.prirovik.videos.R.id.videos_grid);
        // The grid fills off the main thread: each pass sleeps 10 ms and runs pending main-looper
        // work, giving up after 10 000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (grid.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Delivers the picker's result code and data to home's onActivityResult for the pick
        // request, which is what makes home start the editor.
        shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(clip.getPath(), editor.getStringExtra("videoPath"));
    }

    /**
     * Checks one button by id: it must be VISIBLE and its text must equal the given label exactly.
     */
    private static void assertButton(MainActivity activity, int id, String text) {
        Button button = activity.findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(text, button.getText().toString());
    }
}
