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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String videoPath = new File(app.getFilesDir(), "clip.mp4").getPath();

    @Test
    public void gridListsInstalledAppsThenOthersAndTapSendsVideoToThatApp() {
        install("com.facebook.orca");
        install("com.whatsapp");
        ShareActivity activity = open(videoPath);
        GridView grid = activity.findViewById(R.id.share_grid);

        assertEquals(3, grid.getChildCount());
        assertEquals("Messenger", name(grid, 0));
        assertEquals("WhatsApp", name(grid, 1));
        assertEquals("Others", name(grid, 2));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.fromFile(new File(videoPath)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void othersOpensAChooserForAnyVideoApp() {
        ShareActivity activity = open(videoPath);
        GridView grid = activity.findViewById(R.id.share_grid);
        assertEquals(1, grid.getChildCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertNull(send.getPackage());
        assertEquals(Uri.fromFile(new File(videoPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closeFinishesTheScreen() {
        ShareActivity activity = open(videoPath);
        activity.findViewById(R.id.share_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test(expected = IllegalStateException.class)
    public void startWithoutAPathFails() {
        open(null);
    }

    private ShareActivity open(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(from, path);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }
}
