/*
 * Drives the share screen under Robolectric. Each test launches it the way ShareActivity.start
 * does from another activity, then checks the grid of targets and the intents its taps start.
 * Packages registered with the shadow package manager before the screen opens show up in the grid,
 * ahead of the Others entry; with none registered, Others is the only entry. Each send the tests
 * check carries the video as a content URI with read permission granted, and is either addressed
 * to one package or wrapped in a chooser.
 */
package com.prirovik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.MediaFiles;
import com.videoeditor.videomaker.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Robolectric's application; the install helper adds packages through its package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    // other apps read the saved video through the app's provider: file:// URIs are refused since Android 7
    private final Uri shared = Uri.parse("content://com.videoeditor.videomaker.fileprovider/dcim/clip/clip.mp4");
    /**
     * Path handed to the screen; the content URI above is expected to point at this same file.
     */
    private String videoPath;

    @Before
    public void setUp() throws Exception {
        DeviceHost.setUp();
        // where the effects screen saves a video: a folder of its own under the app's DCIM folder
        videoPath = new File(MediaFiles.getAppDir("clip"), "clip.mp4").getPath();
    }

    @Test
    public void gridListsInstalledAppsThenOthersAndTapSendsVideoToThatApp() {
        // Registered before open so the grid built at startup can list them.
        install("com.facebook.orca");
        install("com.whatsapp");
        ShareActivity activity = open(videoPath);
        GridView grid = activity.findViewById(R.id.share_grid);

        // Two registered targets plus the trailing Others entry make three children.
        assertEquals(3, grid.getChildCount());
        assertEquals("Messenger", name(grid, 0));
        assertEquals("WhatsApp", name(grid, 1));
        assertEquals("Others", name(grid, 2));

        // Tapping position 1 must start a send aimed at that package alone, carrying the content
        // URI and the read grant the receiving app needs to open it.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(shared, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals(shared, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void othersOpensAChooserForAnyVideoApp() {
        ShareActivity activity = open(videoPath);
        GridView grid = activity.findViewById(R.id.share_grid);
        // No packages are registered here, so Others is the only entry.
        assertEquals(1, grid.getChildCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // No package is set, so the chooser can offer any app that handles a video send.
        assertNull(send.getPackage());
        assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void closeFinishesTheScreen() {
        ShareActivity activity = open(videoPath);
        activity.findViewById(R.id.share_close).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * open(null) must end in IllegalStateException, thrown either by start or while the screen is
     * set up.
     */
    @Test(expected = IllegalStateException.class)
    public void startWithoutAPathFails() {
        open(null);
    }

    /**
     * Mirrors a real launch: start is called from a plain host activity, the intent it queued is
     * taken from that host's shadow, and that intent builds the share screen. The looper is then
     * drained so posted work has run before assertions.
     */
    private ShareActivity open(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(from, path);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Registers a bare package with Robolectric's shadow package manager, so queries for installed
     * apps see it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the label shown in one grid cell's name view.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }
}
