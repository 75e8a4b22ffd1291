/*
 * Robolectric tests of the video picker screen, FunimateVideosActivity. Each test first writes
 * media files into the Movies folder by passing ffmpeg input and codec arguments to
 * TestMedia.make. It then starts the picker for a result from a plain host activity, through the
 * open helper, and checks what the grid, the empty view, the thumbnail, a tap and the back button
 * do. The open helper stores the picker's controller in a field, and tearDown uses that field to
 * close the picker after each test.
 */
package com.prirovik.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.video.medialib.TestMedia;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.prirovik.videoeditor.funimate.videos.FunimateVideosActivity;
import com.videoeditor.videomaker.host.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {
  /**
   * open passes this code when it starts the picker and checks that the recorded intent carries it
   * back; any value works as long as both places use it.
   */
  private static final int REQUEST_VIDEO = 7;

  private ActivityController<FunimateVideosActivity> controller;
  /**
   * This folder lies under the external storage that DeviceHost.setUp sets, so files written here
   * sit where the media index scans.
   */
  private File dir;

  @Before
  public void setUp() throws Exception {
    // This must run before the folder lookup below, because it mounts external storage and sets
    // its directory.
    DeviceHost.setUp();
    dir = new File(Environment.getExternalStorageDirectory(), "Movies");
    dir.mkdirs();
  }

  @After
  public void tearDown() {
    // The field is still null when a test fails before open assigns it.
    if (controller != null) {
      // setup() left the picker resumed, so it is taken back down through pause and stop before
      // destroy.
      controller.pause().stop().destroy();
    }
  }

  @Test
  public void listsOnlySupportedVideosAndTapReturnsPath() throws Exception {
    // This 2-second, 64x64 H.264 clip with sine audio is the only file the test expects in the
    // grid; its path is checked against the result extra below.
    File clip = TestMedia.make(new File(dir, "clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=2",
        "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p");
    // H.264 in Matroska, MPEG-4 Part 2 video in MP4, and an MP4 of sound alone
    TestMedia.make(new File(dir, "clip.mkv"), "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=1", "-c:v", "libx264");
    TestMedia.make(new File(dir, "mpeg4.mp4"), "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=1", "-c:v", "mpeg4");
    TestMedia.make(new File(dir, "voice.mp4"), "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac");

    // The host is brought to the resumed state so it can start the picker for a result.
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    FunimateVideosActivity activity = open(host);
    GridView grid = (GridView) activity.findViewById(R.id.videos_grid);
    // A count of 1 means the Matroska file, the MPEG-4 Part 2 file and the sound-only file are all
    // left out.
    assertEquals(1, grid.getAdapter().getCount());
    assertEquals("clip.mp4", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
    // The clip lasts 2 seconds, which the cell shows as minutes and seconds, "00:02".
    assertEquals("00:02", ((TextView) grid.getChildAt(0).findViewById(R.id.duration)).getText().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.data_empty_view).getVisibility());
    // the cell shows the clip's 64x64 frame scaled to fill it (Robolectric's canvas notes what it draws)
    ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
    // The thumbnail arrives asynchronously, so this polls up to 500 times, 10 ms apart (about 5
    // seconds), and idles the main looper to run the work posted back to it.
    for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // If no drawable came within the limit, the cast or getBitmap fails here, and so does the
    // test.
    assertTrue(shadowOf(((GlideBitmapDrawable) thumbnail.getDrawable()).getBitmap()).getDescription().contains("Bitmap (64 x 64) transformed"));

    grid.performItemClick(grid.getChildAt(0), 0, 0);
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // The picker returns the clip's exact path under the "videoPath" extra.
    assertEquals(clip.getPath(), shadowOf(activity).getResultIntent().getStringExtra("videoPath"));
  }

  @Test
  public void noVideosShowsEmptyViewAndBackCloses() throws Exception {
    // Only a sound-only file is present, so the grid must stay empty.
    TestMedia.make(new File(dir, "voice.mp4"), "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac");

    FunimateVideosActivity activity = open(Robolectric.buildActivity(Activity.class).setup().get());
    assertEquals(0, ((GridView) activity.findViewById(R.id.videos_grid)).getAdapter().getCount());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.data_empty_view).getVisibility());

    activity.findViewById(R.id.back).performClick();
    assertTrue(activity.isFinishing());
  }

  /** Starts the picker for a result from the host, the way the app does, and waits for its list. */
  private FunimateVideosActivity open(Activity host) throws InterruptedException {
    // Robolectric records this start instead of launching the picker, so the test takes the
    // recorded intent and builds the activity from it.
    FunimateVideosActivity.launchForResult(host, REQUEST_VIDEO);
    ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
    assertEquals(REQUEST_VIDEO, started.requestCode);
    // setup() runs create, start and resume. The controller is kept in the field so that tearDown
    // can close the picker.
    controller = Robolectric.buildActivity(FunimateVideosActivity.class, started.intent).setup();
    FunimateVideosActivity activity = controller.get();
    View progress = activity.findViewById(R.id.load_progress_view);
    // This waits up to 10 seconds for the progress view to hide, idling the main looper so the
    // loaded list gets delivered. If the view is still visible after that, the assertion below
    // fails.
    long end = System.currentTimeMillis() + 10000;
    while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(View.GONE, progress.getVisibility());
    return activity;
  }
}
