/*
 * Robolectric tests of the music picker, always opened through the home screen's music-video
 * button. Before each test DeviceHost.setUp runs. Tests set DeviceHost.musicServer.failStatus to
 * make its answers fail and read its logs list to see what the app sent. Loading runs on other
 * threads, so almost every check goes through waitUntil, which drains the main looper and polls
 * for up to 10 s. Helpers find a fragment by type, its category grid, a view by visible text, and
 * the titles of a list's laid-out rows.
 */
package com.prirovik.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilano.video.medialib.TestMedia;
import com.brilano.videoeditor.MainActivity;
import com.facebook.ads.NativeAd;
import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpError;
import com.prirovik.http.HttpResult;
import com.prirovik.http.UrlHelper;
import com.prirovik.http.interceptors.GzipDecoder;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.client.ApiUrls;
import com.prirovik.music.fragment.DubsCategoryFragment;
import com.prirovik.music.fragment.LocalMusicFragment;
import com.prirovik.music.fragment.MusicFragment;
import com.prirovik.widgets.HeaderGridView;
import com.prirovik.widgets.prompt.LoadProgressView;
import com.prirovik.widgets.prompt.NetworkErrorView;
import com.prirovik.zenad.facebook.FacebookMusicAdView;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.videoeditor.videomaker.host.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * Set by open(); tearDown only destroys the screen when it is non-null, as in the HTTP client
     * test, which never opens one.
     */
    private ActivityController<MusicActivity> controller;
    private MusicActivity activity;

    @Before
    public void setUp() throws Exception {
        DeviceHost.setUp();
    }

    @After
    public void tearDown() {
        // Runs after a failing test too, so a server error status set by one test never leaks into
        // the next.
        DeviceHost.musicServer.failStatus = 0;
        // unsubscribes the screen from the bus and cancels its downloads, so none reaches a later test
        if (controller != null) {
            // Steps down from the resumed state setup() left, in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void musicVideoOpensPickerWithCategoriesTopSongsAndDubs() {
        open();
        HeaderGridView grid = grid(MusicFragment.class);
        // Waits for six adapter entries; of the laid-out rows, rows 1 to 3 hold the category
        // titles checked below.
        waitUntil(() -> grid.getAdapter().getCount() == 6);
        ListView hot = (ListView) grid.findViewById(R.id.hot_list_view);
        // Five laid-out rows match the five hot titles asserted next.
        waitUntil(() -> hot.getChildCount() == 5);
        // the first row is the hot-songs header
        assertEquals(List.of("Pop", "Rock", "Jazz"), texts(grid, R.id.title).subList(1, 4));
        assertEquals(List.of("Sunny Morning", "Night Drive", "Blue Cafe", "Golden Minute", "Thunder Valley Trip"), texts(hot, R.id.title));
        // no ad fills, so every hot row is a track row
        for (int i = 0; i < 5; i++) {
            assertEquals(0, hot.getAdapter().getItemViewType(i));
        }

        // Searches the whole window for a view whose text contains "Dubs" and clicks the first
        // found.
        clickText("Dubs");
        HeaderGridView dubs = grid(DubsCategoryFragment.class);
        waitUntil(() -> dubs.getAdapter().getCount() == 2);
        // Unlike the music grid, the dubs grid has no hot-songs header, so its rows are the
        // categories alone.
        assertEquals(0, dubs.getHeaderViewCount());
        assertEquals(List.of("Movie lines", "Laughs"), texts(dubs, R.id.title));

        // Position 1 is "Laughs"; a null view is accepted. Idling lets the detail page attach so
        // currentDetail has a view.
        dubs.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.currentDetail.getView().findViewById(R.id.music_list_view);
        // Four children but three titles: texts skips a child without a visible title view.
        waitUntil(() -> list.getChildCount() == 4);
        assertEquals(List.of("Big Laugh", "Small Chuckle", "Snort"), texts(list, R.id.title));
        // Back closes the category first, then the picker
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingTrackInCategoryReturnsDownloadedAudio() {
        open();
        // Grid position 3 opens the category whose first track is "Sunny Morning".
        ListView list = openCategory(3);
        list.performItemClick(null, 0, 0);
        // Advancing the clock 100 ms runs work posted with a delay after the click; the download
        // then finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen track comes back as a serializable Audio under "MUSIC"; its download path
        // must name a non-empty file.
        Audio audio = (Audio) shadowOf(activity).getResultIntent().getSerializableExtra("MUSIC");
        assertEquals("Sunny Morning", audio.getTitle());
        File file = new File(audio.getDownloadPath());
        assertTrue(file.isFile() && file.length() > 0);
    }

    @Test
    public void categoryLoadsItsSecondPageThroughLinkHeader() {
        open();
        ListView list = openCategory(3);
        // The last adapter entry is the load-more footer, so 11 - 1 = 10 tracks on the first page.
        assertEquals(10, list.getAdapter().getCount() - 1);
        // Position 10 is the footer; kept so its first child's visibility can be checked after
        // paging.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(10, null, list);
        assertTrue(footer instanceof com.prirovik.widgets.LoadMoreView);

        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        // ListView offers no getter for its scroll listener, so it is read by reflection and told
        // the scroll stopped at the footer, which is what asks for the next page.
        AbsListView.OnScrollListener scrolls = ReflectionHelpers.getField(list, "mOnScrollListener");
        scrolls.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds two tracks: 10 + 2 = 12 entries besides the footer.
        waitUntil(() -> list.getAdapter().getCount() - 1 == 12);
        // no next link on the second page: paging ends
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
    }

    @Test
    public void searchShowsMatchesAndKeepsKeywordInHistory() {
        open();
        // Clicks the first title-bar view containing "Search"; the search page then becomes
        // currentDetail.
        clickText(activity.titleBar, "Search");
        View page = activity.currentDetail.getView();
        ((TextView) page.findViewById(R.id.search_view)).setText("sun");
        // Advancing the clock a second lets any search posted with a delay after the text change
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView results = (ListView) page.findViewById(R.id.music_list_view);
        // Three matches plus the footer entry.
        waitUntil(() -> results.getAdapter().getCount() - 1 == 3);
        assertEquals(List.of("Sunny Morning", "Sunset Porch Kids", "Sun Burned Highway"), texts(results, R.id.title));

        // Picking the third match is what must produce the log entry checked at the end; clearing
        // the text then brings the history list back.
        results.performItemClick(null, 2, 0);
        ((TextView) page.findViewById(R.id.search_view)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = (ListView) page.findViewById(R.id.search_history_list_view);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The keyword was entered once, so the history holds it once.
        assertEquals(List.of("sun"), texts(history, R.id.name));
        waitUntil(() -> DeviceHost.musicServer.logs.contains("{\"type\":\"itunes.search\",\"category\":\"sun\",\"keyword\":\"rock-4\"}"));
    }

    @Test
    public void failedSearchShowsNetworkErrorAndReloadSearchesAgain() {
        open();
        clickText(activity.titleBar, "Search");
        View page = activity.currentDetail.getView();
        // Set after the page opened, so only the search request is answered with 503.
        DeviceHost.musicServer.failStatus = 503;
        ((TextView) page.findViewById(R.id.search_view)).setText("sun");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View errorView = page.findViewById(R.id.network_error_view);
        waitUntil(() -> errorView.getVisibility() == View.VISIBLE);

        // Cleared before Reload so the repeated search succeeds and fills the results.
        DeviceHost.musicServer.failStatus = 0;
        clickText(errorView, "Reload");
        ListView results = (ListView) page.findViewById(R.id.music_list_view);
        waitUntil(() -> results.getAdapter().getCount() - 1 == 3);
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void httpClientPostsWithoutHeadersReleasesErrorsAndInflatesGzip() throws Exception {
        // a POST with no header added is still sent
        HttpResult[] posted = new HttpResult[1];
        // The tag bytes go out as the POST body: the server must log exactly that JSON and answer
        // 201.
        new BaseRequest().post().setUrl(ApiUrls.logsUrl()).setTag("{\"type\":\"plain\"}".getBytes(StandardCharsets.UTF_8))
                .setListener((request, result) -> posted[0] = result).execute();
        waitUntil(() -> posted[0] != null);
        assertEquals(201, posted[0].getStatusCode());
        assertTrue(DeviceHost.musicServer.logs.contains("{\"type\":\"plain\"}"));

        // a 404 gives its connection back to the pool
        ConnectionPool pool = new ConnectionPool(5, 60000);
        HttpResult[] missing = new HttpResult[1];
        new BaseRequest().setClient(new OkHttpClient().setConnectionPool(pool))
                .setUrl(UrlHelper.getInstance().buildUrl("/vm/v1/missing").toString())
                .setListener((request, result) -> missing[0] = result).execute();
        waitUntil(() -> missing[0] != null);
        assertEquals(404, missing[0].getStatusCode());
        assertEquals(1, pool.getIdleConnectionCount());

        // a gzip body answering a GET, which has no tag, is inflated
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so toByteArray below returns a complete gzip
        // body.
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        // A response built by hand with Content-Encoding gzip lets the decoder run without any
        // network call.
        Response response = new Response.Builder().request(new Request.Builder().url(ApiUrls.logsUrl()).build())
                .protocol(Protocol.HTTP_1_1).code(200).header("Content-Encoding", "gzip").build();
        HttpResult gzip = new HttpResult(response, new HttpError(200, "OK")) {};
        gzip.setBody(zipped.toByteArray());
        // Called directly with a fresh BaseRequest that has no tag; the body must be replaced by
        // the inflated bytes.
        new GzipDecoder().onResponse(new BaseRequest(), gzip);
        assertEquals("{}", new String((byte[]) gzip.getBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void previewPlaysTrackUntilItEnds() {
        open();
        ListView hot = (ListView) grid(MusicFragment.class).findViewById(R.id.hot_list_view);
        waitUntil(() -> hot.getChildCount() == 5);
        // Row 2 is "Blue Cafe"; its operate view starts the preview, swapping play for playing.
        hot.getChildAt(2).findViewById(R.id.operate).performClick();
        waitUntil(() -> hot.getChildAt(2).findViewById(R.id.playing).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, hot.getChildAt(2).findViewById(R.id.play).getVisibility());

        // "Blue Cafe" is a 3 s tone: playback ends and the row shows play again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, hot.getChildAt(2).findViewById(R.id.play).getVisibility());
        assertEquals(View.INVISIBLE, hot.getChildAt(2).findViewById(R.id.playing).getVisibility());
    }

    @Test
    public void localTabListsDeviceMusicAndReturnsIt() throws Exception {
        // The files are made before open() so the local tab's loader can find them under external
        // Music.
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        File walk = new File(dir, "walk.mp3");
        // with cover art: a picture stream that is no video
        TestMedia.make(walk, "-f", "lavfi", "-i", "sine=duration=2", "-f", "lavfi", "-i", "color=size=64x64:duration=0.04",
                "-map", "0", "-map", "1", "-c:v", "png", "-disposition:v", "attached_pic",
                "-metadata", "title=Morning Walk", "-metadata", "artist=Tester");
        // a .wav the loader does not take, a video, and an empty file
        TestMedia.make(new File(dir, "notes.wav"), "-f", "lavfi", "-i", "sine=duration=1");
        TestMedia.make(new File(dir, "clip.mp4"), "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64", "-f", "lavfi", "-i", "sine=duration=1");
        // A zero-length .mp3, the last of the three files that must not be listed.
        new File(dir, "empty.mp3").createNewFile();

        open();
        clickText("Local");
        ListView list = (ListView) fragment(LocalMusicFragment.class).getView().findViewById(R.id.music_list_view);
        // Of the four files only walk.mp3 is listed: one entry besides the footer.
        waitUntil(() -> list.getAdapter().getCount() - 1 == 1);
        assertEquals(List.of("Morning Walk"), texts(list, R.id.title));
        assertEquals(List.of("Tester"), texts(list, R.id.author));

        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A local pick finishes at once, and the returned path is the file's own path.
        assertTrue(activity.isFinishing());
        Audio audio = (Audio) shadowOf(activity).getResultIntent().getSerializableExtra("MUSIC");
        assertEquals(walk.getPath(), audio.getDownloadPath());
    }

    @Test
    public void errorResponseShowsNetworkErrorAndReloadRecovers() {
        // Set before open() so the very first category and top-song requests fail.
        DeviceHost.musicServer.failStatus = 503;
        open();
        View fragmentView = fragment(MusicFragment.class).getView();
        View errorView = fragmentView.findViewById(R.id.network_error_view);
        waitUntil(() -> errorView.getVisibility() == View.VISIBLE);
        HeaderGridView grid = grid(MusicFragment.class);
        // the top songs fail on their own request: the grid drops their header
        waitUntil(() -> grid.getHeaderViewCount() == 0);

        DeviceHost.musicServer.failStatus = 0;
        clickText(errorView, "Reload");
        // Waits for the reloaded category grid; the error view must then be hidden.
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void failedDownloadToastsAndStaysOnList() {
        open();
        ListView list = openCategory(3);
        // Set after the first page loaded, so only the track download fails.
        DeviceHost.musicServer.failStatus = 500;
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // String.valueOf turns a null text (no toast yet) into "null", so the check stays false
        // until the toast appears.
        waitUntil(() -> "Download failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void promptTextSizesSetInPixelsStayPixels() {
        open();
        View page = fragment(MusicFragment.class).getView();
        LoadProgressView progress = (LoadProgressView) page.findViewById(R.id.load_progress_view);
        NetworkErrorView error = (NetworkErrorView) page.findViewById(R.id.network_error_view);
        progress.setProgressTextSize(30);
        error.setPromptTextSize(30);
        error.setReloadButtonTextSize(30);
        // children: the wheel, then its text; the image, the prompt text, then the reload button
        assertEquals(30, ((TextView) progress.getChildAt(1)).getTextSize(), 0);
        assertEquals(30, ((TextView) error.getChildAt(1)).getTextSize(), 0);
        assertEquals(30, ((TextView) error.getChildAt(2)).getTextSize(), 0);
    }

    @Test
    public void adRowMadeInCodeShowsItsAd() {
        open();
        // The ad row is built in code rather than inflated, then bound to an ad with the placement
        // "music".
        FacebookMusicAdView adView = new FacebookMusicAdView(activity);
        adView.bindAd(new NativeAd(activity, "music"));
        assertEquals(View.VISIBLE, adView.findViewById(R.id.ad_container).getVisibility());
    }

    /**
     * Clicks home's music-video button and builds MusicActivity from the intent it started, so the
     * picker gets home's extras; the controller is kept for tearDown.
     */
    private void open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(com.videoeditor.videomaker.R.id.home_music_video).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(MusicActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the grid's category at the position and waits for its first page. */
    private ListView openCategory(int position) {
        HeaderGridView grid = grid(MusicFragment.class);
        // Waits until the grid has an entry at the position, so the click lands on a category.
        waitUntil(() -> grid.getAdapter().getCount() > position);
        grid.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.currentDetail.getView().findViewById(R.id.music_list_view);
        // More than one entry means the first page arrived, since one entry is the footer.
        waitUntil(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /**
     * Returns the first attached fragment of the type, failing the test if none is present.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private HeaderGridView grid(Class<? extends Fragment> type) {
        return (HeaderGridView) fragment(type).getView().findViewById(R.id.category_grid_view);
    }

    private void clickText(String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        // Android matches text by case-insensitive containment, so the first match is clicked;
        // with no match get(0) throws. The cast holds because found is an ArrayList.
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Runs the work the click posted before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views with the id in the list's rows, in order. */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        // Walks laid-out child views only, not every adapter entry, and skips rows lacking a
        // visible view with the id.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds, while network and worker threads finish. */
    static void waitUntil(BooleanSupplier condition) {
        // The deadline is 10 000 ms. Each pass first drains the main looper so the condition sees
        // posted results, then sleeps 10 ms to let network and worker threads run. An interrupt
        // becomes a test failure.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
