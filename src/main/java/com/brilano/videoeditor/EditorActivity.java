/*
 * Runs a square video editing screen. It plays a picked video on a TextureView, with an optional
 * looping music track, and lets the user trim it, choose how it fits the square, rotate or mirror
 * it, pick a blurred background, place stickers that show only in chosen time windows and edit a
 * text watermark. The lifecycle callbacks read the media info, bind the views and wire the
 * listeners. Preview playback starts only once the texture surface exists, and a 100 ms timer then
 * feeds a handler that toggles sticker visibility and stops playback at the trim end. Saving
 * builds a layer group of stickers, text and processed frames for a bitmap recorder; a background
 * task then merges the audio, registers the MP4 with the media store and opens the share panel.
 * The trim bounds, fit mode, angles and sticker lists are read by both the preview path and the
 * save path, so both must interpret them the same way.
 */
package com.brilano.videoeditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.flurry.android.FlurryAgent;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.trim.blur.BlurHelper;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.BitmapRecorder;
import com.prirovik.videorecorder.bitmaprecorder.processing.RenderScriptBlurEffect;
import com.prirovik.videorecorder.bitmaprecorder.processing.CenterCropBlurEffect;
import com.prirovik.videorecorder.bitmaprecorder.layer.LayerGroup;
import com.prirovik.videorecorder.bitmaprecorder.layer.impl.BitmapLayer;
import com.prirovik.videorecorder.bitmaprecorder.layer.impl.TextLayer;
import com.prirovik.videorecorder.bitmaprecorder.render.VideoFrameProcessor;
import com.prirovik.videorecorder.gl.RecorderListener;
import com.prirovik.zenutilis.SLogger;
import com.brilano.common.config.ActivityChecker;
import com.brilano.common.config.AdConfig;
import com.brilano.common.config.AppRater;
import com.brilano.common.config.BitmapUtils;
import com.brilano.common.config.ScreenConfig;
import com.brilano.common.config.ScreenUtils;
import com.brilano.common.share.FacebookShareHandler;
import com.brilano.common.share.ShareTarget;
import com.brilano.common.share.ShareTargetResolver;
import com.brilano.common.ui.RangeSeekBar;
import com.brilano.common.ui.StickerAdapter;
import com.brilano.common.ui.StickerView;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own SurfaceTextureListener and click listener for the views wired in onCreate. The
 * public on...Clicked(View) methods take the tapped view and switch on its id, so each one only
 * reacts to the ids it lists.
 */
public class EditorActivity extends Activity implements TextureView.SurfaceTextureListener, View.OnClickListener, AdConfig.AdProvider {


    // members
    public static EditorActivity sInstance = null;
    /**
     * Layout choice for the video inside the square. applyFitMode turns it into a TextureView
     * scale matrix for the preview, and saveVideo maps it to a VideoFrameProcessor fit type. In
     * applyFitMode, Small, Middle, Large and Full size square sources; Fit, Full and the four edge
     * modes shape non-square ones.
     */
    enum FitMode {Fit, Full, Left, Right, Top, Bottom, Small, Middle, Large, Stock};
    /**
     * Assigned from display metrics in onCreate before any setup method runs. The preview square,
     * the menu thumbnail sizes and every conversion between screen pixels and the 480-unit output
     * are derived from this width.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Margins for Small, Middle and Large in units of a 480-wide square. applyFitMode scales them
     * by screenWidth/480 for the preview, so 80 on a 1080-pixel screen becomes 180 pixels per
     * side. saveVideo passes them unscaled to the frame processor, whose recording is built on a
     * 480x480 bitmap.
     */
    public static int smallMargin = 80;
    public static int middleMargin = 50;
    public static int largeMargin = 10;
    public static final int[] stickerCounts = new int[] {60, 30, 30, 30, 30};
    /**
     * Asset paths of recently used stickers, newest first. The grid click handler caps the list at
     * 20, and it is persisted by saveRecentStickers. Because the field is static, it lives for the
     * whole process and is refilled from preferences on the first onResume.
     */
    public static ArrayList<String> recentStickers = new ArrayList<>(20);

    /**
     * Evaluated once when the class loads. The temporary recording, the final dated MP4 and the
     * file paths that the share code rebuilds all live in this directory.
     */
    public static final String OUTPUT_DIR = Environment.getExternalStorageDirectory().toString() + File.separator + "VideoEditor2";

    /**
     * Makes the sticker loading and default tab selection in onResume happen only once per
     * activity instance.
     */
    private boolean firstResume = true;
    /**
     * When true, the next onSurfaceTextureAvailable restarts playback from trimStart with the
     * music from 0, instead of restoring a paused position. It starts true, is cleared there, and
     * setBackgroundMusic sets it again.
     */
    private boolean audioPending = true;

    // video editor
    private String videoPath;
    /**
     * Source metadata read once in onCreate. The fit menu choice, the fit matrix, the trim labels
     * and the save-time audio merge all branch on its width, height, rotation, duration or audio
     * flag.
     */
    private MediaInfo mediaInfo;
    private Bitmap thumbnail;
    /**
     * End of the trimmed range in source milliseconds. It is set to the full player duration once
     * the surface is prepared and then moved by the trim slider. The save check, the preview stop
     * and the frame processor's span all read it.
     */
    private int trimEnd;
    /**
     * Player duration in milliseconds, known only after prepare() in onSurfaceTextureAvailable.
     * Every slider percentage, for the trim and for each sticker window, is multiplied by it, so
     * those conversions give 0 until the surface is ready.
     */
    private long duration;

    // background music
    private boolean isSaving = false;
    private Audio backgroundAudio;
    /**
     * Local path of the chosen music track, or null when there is none. Every play, pause and seek
     * on audioPlayer is guarded by this field, and SaveVideoTask merges this track instead of the
     * source's own audio when it is set.
     */
    private String audioPath;
    private TextView musicTitleView;
    private ImageButton deleteMusicButton;


    // top level views
    private View topView;
    private View topSaveButton;
    private View topOkButton;
    public ViewGroup mainMenu;
    private ViewGroup trimMenu;
    private ViewGroup fitHorizontalMenu;
    private ViewGroup fitVerticalMenu;
    private ViewGroup fitXyMenu;
    private View bgMenu;
    private ViewGroup stickerMenu;
    private ViewGroup orientationMenu;
    private View musicMenu;
    private View textMenu;

    // preview video
    private View trimMenuItem;
    private RangeSeekBar trimSeekBar;
    private TextView trimStartText;
    private TextView trimTotalText;
    private TextView trimEndText;
    public RelativeLayout mainView;
    private ImageView bgImageView;
    private TextureView videoTextureView;
    /**
     * Main menu item whose submenu is open. onMainMenuItemClicked compares the tapped view against
     * it, so tapping the same item a second time closes the submenu instead of reopening it.
     */
    private View selectedMenuItem = null;
    /**
     * Background thumbnail currently chosen. Its integer tag decides the save-time background: 1
     * means the blurred video thumbnail and per-frame blur, while 2 to 30 pick an asset image.
     */
    private ImageView selectedBgView = null;
    private FitMode layoutMode = FitMode.Fit;
    /**
     * Holds 0 or 180. The preview views get it as a Y rotation, and saveVideo mirrors the
     * background bitmap and the frames when it equals 180.
     */
    private float flipAngle = 0;
    /**
     * Cycles through 0, 90, 180 and 270 in onOrientationMenuItemClicked. The same value rotates
     * the preview views, the saved background bitmap and the frame processor, which keeps the
     * saved video matching the preview.
     */
    private float rotationAngle = 0;

    // save images
    private boolean endReached;
    /**
     * Overlay covering the editor while a save runs. Both back handlers close it first, but only
     * when no save is in progress.
     */
    private View saveMaskView;
    private DonutProgress saveProgressView;
    /**
     * Last whole percentage shown on the donut, so onProgress touches the view only when the
     * number changes. It starts at 1 to match the initial setProgress(1) in saveVideo.
     */
    private int saveProgress = 1;
    private ImageView saveDoneImage;
    /**
     * Start of the trim in source milliseconds. Preview seeks land here on reset, on completion
     * and at the trim end. Sticker windows in the saved video are shifted back by it, and the
     * source-audio merge uses it, in seconds, as its offset.
     */
    private int trimStart = 0;
    /**
     * Player position captured in onPause, or -1 when nothing was captured. A later
     * onSurfaceTextureAvailable with no autoplay pending seeks back to it.
     */
    private int savedPosition = -1;
    /**
     * Set in SaveVideoTask.doInBackground and used to name the MP4. onPostExecute,
     * onShareItemClicked and the share preview button rebuild the same path from it with the same
     * date pattern, so every copy of that pattern must stay identical.
     */
    long saveTimestamp;

    // share to target
    private View shareView;
    TextView sharePathText;
    private ImageButton sharePreviewButton;
    /**
     * Media store URI of the last successful save. Both share entry points do nothing while it is
     * null, and a failed save sets it back to null.
     */
    private Uri savedUri;
    /**
     * Drawable built from the recorder's thumbnail in onFinished. It becomes the share preview
     * button's background once the done animation ends.
     */
    private Drawable shareThumbnail;
    /**
     * Filled by setupShareTargets. A null target leaves its share icon disabled and showing the
     * off image.
     */
    private ShareTarget facebookTarget;
    private ShareTarget messengerTarget;
    private ShareTarget instagramTarget;
    private ShareTarget twitterTarget;
    private ShareTarget youtubeTarget;
    private ShareTarget otherTarget;
    private FacebookShareHandler shareHelper;
    private HorizontalScrollView bgScrollView;
    private LinearLayout bgContainer;
    public LinearLayout mainMenuContainer;
    private GridView stickerGrid;
    private ImageButton rangePlayButton;
    private ImageButton rangePauseButton;
    private GoogleApiClient apiClient;



    /**
     * Font asset names under fonts/, loaded from resources in onCreate. A font button's tag and
     * the fontIndex values are positions in this array.
     */
    public String[] fontFiles = null;
    /**
     * Color strings from resources that the text color buttons pass to Color.parseColor.
     */
    public String[] fontColors = null;
    private TextView watermarkText;
    /**
     * Taps counted toward a double tap on the watermark. watermarkTapTime holds the time of the
     * first tap, and both are reset after the second tap.
     */
    private int watermarkTapCount;
    private long watermarkTapTime;
    private EditText editText;
    /**
     * Index of the font committed to the watermark. fontIndex holds the index picked in the text
     * menu, and it is copied here only when the edit is committed through OK or back.
     * highlightFontButton reads this value.
     */
    private int savedFontIndex = 0;
    private HorizontalScrollView textColorScroll;
    private LinearLayout textColorContainer;
    private HorizontalScrollView fontScroll;
    private LinearLayout fontContainer;
    /**
     * Font button currently drawn in the selected color. The font click handler and
     * highlightFontButton both move this highlight; the first button holds it after setup.
     */
    private Button selectedFontButton = null;


    // onCreate() and onResume()
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the editor. It reads the video path from the intent and loads its media info,
        // showing an error and finishing if either is missing. Then it measures the screen, binds
        // the views and runs the setup methods. The order matters: playButton must be bound before
        // setupPreview enables it; mediaInfo and screenWidth must exist before the trim, fit and
        // background setup; and fontFiles must be loaded before setupTextMenu creates a typeface
        // from its first entry.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // init font and color
        fontFiles = getResources().getStringArray(R.array.font_file_name);
        fontColors = getResources().getStringArray(R.array.font_color);
        // Publishes this activity through the static sInstance; onDestroy clears it again.
        sInstance = this;

        Intent intent = getIntent();
        if(intent != null)
        {
            // The source path arrives as the videoPath extra. Without it, the check below shows an
            // error toast and finishes before any view is touched.
            videoPath = intent.getExtras().getString("videoPath");
        }
        if(videoPath == null)
        {
            Toast.makeText(getApplicationContext(), R.string.pick_video_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        MediaApi mediaApi = new MediaApi();
        // Media info is read before any UI setup because the trim labels, fit menus, fit matrix
        // and save merge all depend on it. A null result ends the activity right here.
        mediaInfo = mediaApi.getMediaInfo(videoPath);
        if(mediaInfo == null)
        {
            Toast.makeText(getApplicationContext(), R.string.pick_video_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The thumbnail feeds the blurred preview background and may be null.
        thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        // Blur effect that saveVideo's draw callback uses to paint each frame's own blurred
        // background when no asset background is chosen.
        backgroundBlur = new CenterCropBlurEffect(getApplicationContext(), 20.0f, 30, 1.0f, false);
        screenWidth = ScreenUtils.getDisplayMetrics(this).widthPixels;
        screenHeight = ScreenUtils.getDisplayMetrics(this).heightPixels;
        // Shares the same display metrics with code outside this class through the static
        // ScreenConfig field.
        ScreenConfig.displayMetrics = ScreenUtils.getDisplayMetrics(this);
        topView = findViewById(R.id.editor_top_view);
        mainView = findViewById(R.id.editor_main_view);
        mainMenu = findViewById(R.id.editor_main_menu);
        mainMenuContainer = findViewById(R.id.main_menu_scroll_container_view);
        videoTextureView = findViewById(R.id.editor_front_video_texture_view);
        // Player preparation waits for this listener: onSurfaceTextureAvailable attaches the
        // surface, prepares the player, reads the duration and starts the timer.
        videoTextureView.setSurfaceTextureListener(this);
        // Tapping the video while it plays pauses it, through the texture view case in onClick.
        videoTextureView.setOnClickListener(this);
        bgImageView = findViewById(R.id.editor_bg_image_view);
        saveMaskView = findViewById(R.id.editor_save_mask_view);
        saveProgressView = findViewById(R.id.editor_save_progress);
        saveDoneImage = findViewById(R.id.editor_save_done_image_view);
        trimMenu = findViewById(R.id.editor_sub_menu_trim);
        fitHorizontalMenu = findViewById(R.id.editor_sub_menu_fit_h);
        fitVerticalMenu = findViewById(R.id.editor_sub_menu_fit_v);
        fitXyMenu = findViewById(R.id.editor_sub_menu_fit_xy);
        bgMenu = findViewById(R.id.editor_sub_menu_bg);
        stickerMenu = findViewById(R.id.editor_sub_menu_sticker);
        orientationMenu = findViewById(R.id.editor_sub_menu_orientation);
        musicMenu = findViewById(R.id.editor_sub_menu_music);
        textMenu = findViewById(R.id.editor_sub_menu_text);



        playButton = findViewById(R.id.button_play);
        playButton.setOnClickListener(this);

        topSaveButton = findViewById(R.id.button_top_save);
        topOkButton = findViewById(R.id.button_top_ok);

        View topBackButton = findViewById(R.id.button_top_back);
        topBackButton.setOnClickListener(this);
        topSaveButton.setOnClickListener(this);
        topOkButton.setOnClickListener(this);

        // Each setup call below builds one menu or panel from the views bound above; setupShare
        // runs after setupShareTargets and creates the handler that every share call passes along.
        setupPreview();
        setupTrim();
        setupFitMenu();
        setupBgImages();
        setupRangeMenu();
        setupMusicMenu();
        setupTextMenu();
        setupShareTargets();
        setupShare();

        // Built here and connected in onStart; onStop disconnects it.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();

    }

    /**
     * Connects the API client and starts an app-indexing view action for this screen. onStop ends
     * an action with the same type, title and URIs and then disconnects, so the two methods must
     * stay paired and matching.
     */
    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Editor Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.brilano.videoeditor/http/host/path")
        );
        AppIndex.AppIndexApi.start(apiClient, viewAction);

    }

    /**
     * On the first resume only, it loads the saved recent stickers and simulates a tap on the
     * recent tab if there are any, otherwise on the emoji tab, so the sticker grid starts with
     * content. Every resume reapplies the fit matrix to the texture view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(firstResume) {
            firstResume = false;
            loadRecentStickers();
            if(recentStickers.size() == 0)
            {
                // With no recent stickers, the recent tab would have nothing to show, so the emoji
                // category opens instead.
                findViewById(R.id.menu_item_sticker_emoji).performClick();
            }
            else
            {
                findViewById(R.id.menu_item_sticker_recent).performClick();
            }
        }
        // Runs on every resume so the texture view transform matches layoutMode after the activity
        // returns to the foreground.
        applyFitMode(layoutMode);

        // The rate prompt and analytics session start only while the static ratePromptEnabled flag
        // is false. This method sets the flag, so later resumes return here.
        if (AdConfig.ratePromptEnabled) {
            return;
        }
        AdConfig.ratePromptEnabled = true;
        AppRater.maybeShowRatePrompt(this);
        if (ActivityChecker.isAppInForeground(this)) {
            FlurryAgent.onStartSession(this);
        }
    }

    /**
     * If the video is playing, pauses video and music and records the position for the next
     * surface setup. It then shows the play control that belongs to the visible menu: the range
     * menu's play and pause pair while it is open, the main play button otherwise.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(videoPlayer.isPlaying())
        {
            videoPlayer.pause();
            if(audioPath != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
            savedPosition = videoPlayer.getCurrentPosition();
            isPaused = true;
            if(rangeMenu.getVisibility() == View.VISIBLE) {
                rangePlayButton.setVisibility(View.VISIBLE);
                rangePauseButton.setVisibility(View.INVISIBLE);
            }
            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Request code 2 is the one this class passes to MusicActivity.start. A RESULT_OK reply
     * carrying a serializable Audio under the MUSIC extra becomes the background track; other
     * codes, cancelled results and missing extras are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode) {
                case 2:
                    if(data != null) {
                        Audio audio = (Audio) data.getSerializableExtra("MUSIC");
                        if(audio != null) {
                            setBackgroundMusic(audio);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens the sticker timing menu and switches the top bar to its OK state. The main play button
     * is hidden because the range menu has its own play and pause buttons.
     */
    public void showRangeMenu()
    {
        rangeMenu.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        topOkButton.setVisibility(View.VISIBLE);
        topSaveButton.setVisibility(View.INVISIBLE);
    }
    /**
     * Turns off the active state of every StickerView among mainView's children and leaves other
     * children untouched. It is called before playback, saving and adding a sticker, so no sticker
     * is left in its active state during those steps.
     */
    public void deactivateStickers()
    {
        if(mainView == null || mainView.getChildCount() < 2)
            return;
        for(int i = 0; i < mainView.getChildCount(); i++)
        {
            View child = mainView.getChildAt(i);
            if(child instanceof StickerView)
            {
                ((StickerView)child).setActive(false);
            }
        }
    }
    /**
     * Clears the selection on every row of the timing list, so exactly one row ends up selected
     * after the caller marks its own.
     */
    public void deselectRangeItems()
    {
        for(int i = 0; i < rangeContainer.getChildCount(); i++)
        {
            View rangeItem = rangeContainer.getChildAt(i);
            rangeItem.setSelected(false);
        }
    }

    // Range Menu
    public  View rangeMenu;
    public ScrollView rangeScroll;
    /**
     * Holds one timing row per sticker, added in the same order as stickerViews. The playback
     * handler, the row click handlers and saveVideo pair row i with stickerViews.get(i), so rows
     * and sticker views must always be added and removed together.
     */
    public  LinearLayout rangeContainer;
    /**
     * Rebuilds recentStickers from the default shared preferences: the count stored under
     * sticker_size, then one path per indexed key recentSticker0, recentSticker1 and so on. A
     * missing count yields an empty list.
     */
    public void loadRecentStickers(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        recentStickers.clear();
        int size = prefs.getInt("sticker_size", 0);
        for(int i = 0; i < size; i++) {
            recentStickers.add(prefs.getString("recentSticker" + i, null));
        }
    }
    /**
     * Writes the list in the layout loadRecentStickers reads and commits synchronously, returning
     * whether the write succeeded. Keys beyond the current size are not removed, but loading reads
     * only sticker_size entries, so those leftover keys are never read.
     */
    public boolean saveRecentStickers() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sticker_size", recentStickers.size());
        for(int i =0; i < recentStickers.size(); i++) {
            editor.remove("recentSticker" + i);
            editor.putString("recentSticker" + i, recentStickers.get(i));
        }
        return editor.commit();
    }

    private void setupPreview() {
        // Gives the player its source path; preparation happens later, once the surface exists. It
        // then sizes the main view, the background view and the texture view to a screenWidth
        // square. The default background is the thumbnail resized to 480x480 and blurred, and a
        // missing thumbnail only produces a toast. The play button is enabled from surfaceReady,
        // which is still false at this point.
        try {
            trimStart = 0;
            videoPlayer.setDataSource(videoPath);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.pick_video_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        ViewGroup.LayoutParams mainViewParams = mainView.getLayoutParams();
        mainViewParams.width = screenWidth;
        mainViewParams.height = screenWidth;
        mainView.setLayoutParams(mainViewParams);

        ViewGroup.LayoutParams bgParams = bgImageView.getLayoutParams();
        bgParams.width = screenWidth;
        bgParams.height = screenWidth;
        bgImageView.setLayoutParams(bgParams);

        if (thumbnail != null) {
            bgImageView.setImageBitmap(BitmapUtils.fastBlur(BitmapUtils.getInstance().resize(thumbnail, 480, 480), 20, false));
        } else {
            Toast.makeText(getApplicationContext(), R.string.preview_image_error, Toast.LENGTH_SHORT).show();
        }

        ViewGroup.LayoutParams textureViewParams = videoTextureView.getLayoutParams();
        textureViewParams.width = screenWidth;
        textureViewParams.height = screenWidth;
        videoTextureView.setLayoutParams(textureViewParams);

        playButton.setEnabled(surfaceReady);
    }

    // Trim Menu
    private void setupTrim() {
        // Shows the full length from mediaInfo, treating its duration as seconds and scaling by
        // 1000 before the millisecond conversion. For example, 95 seconds gives 95000 ms, which is
        // minute 1 and second 35, shown as 01:35 in both the end and total labels. The seek bar
        // works in percent from 0 to 100.
        trimMenuItem = findViewById(R.id.menu_item_trim);
        long totalMinute = TimeUnit.MILLISECONDS.toMinutes((long) mediaInfo.getDuration() * 1000);
        String strTotalMinute = formatTime(totalMinute);
        long totalSecond = TimeUnit.MILLISECONDS.toSeconds((long) mediaInfo.getDuration() * 1000) % 60;
        String strTotalSecond = formatTime(totalSecond);

        trimStartText = findViewById(R.id.editor_trim_start_text_view);
        trimTotalText = findViewById(R.id.editor_trim_total_text_view);
        trimEndText = findViewById(R.id.editor_trim_end_text_view);
        trimTotalText.setText("TOTAL:" + strTotalMinute + ":" + strTotalSecond);
        trimEndText.setText(strTotalMinute + ":" + strTotalSecond);

        trimSeekBar = findViewById(R.id.editor_trim_seek_bar);
        trimSeekBar.setRange(0, 100);
        // Only the dragging callback acts. Each move converts both thumbs to milliseconds using
        // the player duration, pauses playback at the new start, rewinds any playing music to 0
        // and refreshes the three labels. For a 60000 ms video with thumbs at 25 and 75, trimStart
        // is 15000 (00:15), trimEnd is 45000 (00:45) and the total reads TOTAL:00:30.
        trimSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, RangeSeekBar.Thumb thumb, int thumbIndex, float startValue, float endValue) {
            }

            @Override
            public void onRangeChanging(RangeSeekBar rangeSeekBar, float startValue, float endValue) {
                trimStart = (int) (duration * startValue / 100);
                long minuteStart = TimeUnit.MILLISECONDS.toMinutes(trimStart);
                String strStartMinute = formatTime(minuteStart);
                long secondStart = TimeUnit.MILLISECONDS.toSeconds(trimStart) % 60;
                String strStartSecond = formatTime(secondStart);

                trimEnd = (int) (duration * endValue / 100);
                long minuteEnd = TimeUnit.MILLISECONDS.toMinutes(trimEnd);
                String strEndMinute = formatTime(minuteEnd);
                long secondEnd = TimeUnit.MILLISECONDS.toSeconds(trimEnd) % 60;
                String strEndSecond = formatTime(secondEnd);

                long totalMinute = TimeUnit.MILLISECONDS.toMinutes(trimEnd - trimStart);
                String strTotalMinute = formatTime(totalMinute);
                long totalSecond = TimeUnit.MILLISECONDS.toSeconds(trimEnd - trimStart) % 60;
                String strTotalSecond = formatTime(totalSecond);

                // Pausing and seeking to the new start keeps the preview frame on the trim start
                // while dragging, and isPaused lets the play button resume from there.
                videoPlayer.pause();
                videoPlayer.seekTo(trimStart);
                if(audioPath != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    audioPlayer.seekTo(0);
                }
                isPaused = true;
                playButton.setVisibility(View.VISIBLE);
                trimStartText.setText(strStartMinute + ":" + strStartSecond);
                trimEndText.setText(strEndMinute + ":" + strEndSecond);
                trimTotalText.setText("TOTAL:" + strTotalMinute + ":" + strTotalSecond);
            }
        });

    }
    /**
     * Zero-pads a minute or second count to two digits: 0 gives 00, 7 gives 07 and 42 gives 42.
     * Values of 100 or more come back with three or more digits, and negative values come back
     * unchanged.
     */
    private String formatTime(long value) {
        return value == 0 ? "00" : (value > 0 && value < 10 ? "0" + String.valueOf(value) : String.valueOf(value));
    }

    // Fit Menu
    private void setupFitMenu() {
        // Square sources start in Middle mode with that item highlighted. Other sources keep the
        // default Fit mode and highlight the Fit entry in both the horizontal and the vertical fit
        // menu, since either one may be the menu that is shown.
        if (mediaInfo.getWidth() == mediaInfo.getHeight()) {
            layoutMode = FitMode.Middle;
            selectMenuItem(findViewById(R.id.menu_item_fit_middle));
        } else {
            selectMenuItem(findViewById(R.id.menu_item_fit_fit_h));
            selectMenuItem(findViewById(R.id.menu_item_fit_fit_v));
        }
    }
    /**
     * Turns a fit mode into a scale about a pivot on the TextureView, which is laid out as a
     * screenWidth square and stretches the video to fill it; the matrix squeezes or enlarges that
     * back to the wanted shape. It first works out the displayed video size, then picks a scale
     * and pivot per mode. It returns early without a video path, and it stores the mode so
     * saveVideo reads the same choice.
     */
    private void applyFitMode(final FitMode mode) {

        if (videoPath == null)
            return;

        layoutMode = mode;
        int bitmapWidth;
        int bitmapHeight;
        if (mediaInfo.getWidth() == mediaInfo.getHeight()) {
            if (layoutMode == FitMode.Small) {
                // For square sources the size is the screen width minus a margin scaled from 480
                // units on each side. Small on a 1080 screen gives 80*1080/480 = 180, so the video
                // is 1080 - 360 = 720 pixels; Middle gives 1080 - 2*112 = 856.
                bitmapWidth = screenWidth - smallMargin * screenWidth / 480 * 2;
                bitmapHeight = bitmapWidth;
            } else if (layoutMode == FitMode.Middle) {
                bitmapWidth = screenWidth - middleMargin * screenWidth / 480 * 2;
                bitmapHeight = bitmapWidth;
            } else if (layoutMode == FitMode.Large) {
                bitmapWidth = screenWidth - largeMargin * screenWidth / 480 * 2;
                bitmapHeight = bitmapWidth;
            } else if (layoutMode == FitMode.Full) {
                bitmapWidth = screenWidth;
                bitmapHeight = bitmapWidth;
            } else {
                bitmapWidth = 0;
                bitmapHeight = 0;
            }
        } else if (mediaInfo.getWidth() < mediaInfo.getHeight()) {
            // Portrait sources fill the height. A 720x1280 video on a 1080 screen gives
            // 1080*720/1280 = 607 pixels wide by 1080 high.
            bitmapWidth = screenWidth * mediaInfo.getWidth() / mediaInfo.getHeight();
            bitmapHeight = screenWidth;
        } else if (mediaInfo.getRotate() == 0 || mediaInfo.getRotate() == 180) {
            // Landscape metadata with rotation 0 or 180 displays as landscape and fills the width.
            // With rotation 90 or 270 the picture displays upright as portrait, so the ratio is
            // applied to the width instead.
            bitmapWidth = screenWidth;
            bitmapHeight = screenWidth * mediaInfo.getHeight() / mediaInfo.getWidth();
        } else {
            bitmapWidth = screenWidth * mediaInfo.getHeight() / mediaInfo.getWidth();
            bitmapHeight = screenWidth;
        }


        Matrix matrix = new Matrix();
        float scaleX = 1.0f, scaleY = 1.0f;
        int px = 0, py = 0;
        if (mediaInfo.getWidth() == mediaInfo.getHeight()) {
            // Square sources scale evenly about the center. The 720-pixel Small size on a 1080
            // screen gives 0.667 on both axes around the point (540, 540).
            px = screenWidth / 2;
            py = screenWidth / 2;
            scaleX = scaleY = (float) bitmapWidth / screenWidth;
        } else {
            switch (layoutMode) {
                case Fit:
                    // Fit shrinks the short side about the middle. A portrait 720x1280 video gives
                    // scaleX 607/1080 ≈ 0.562 around x 540; a landscape 1280x720 video gives
                    // scaleY 0.562 around y 540.
                    if (mediaInfo.getWidth() < mediaInfo.getHeight()) {
                        int width = screenWidth * mediaInfo.getWidth() / mediaInfo.getHeight();
                        px = screenWidth / 2;
                        scaleX = (float) width / screenWidth;
                        scaleY = 1;
                    } else {
                        if (mediaInfo.getRotate() == 0 || mediaInfo.getRotate() == 180) {
                            px = 0;
                            py = screenWidth / 2;
                            scaleY = (float) bitmapHeight / screenWidth;
                        } else {
                            px = screenWidth / 2;
                            scaleX = (float) bitmapWidth / screenWidth;
                            scaleY = 1;
                        }
                    }
                    break;
                case Full:
                    // Full enlarges the short side so the video covers the square and is cropped.
                    // A portrait 720x1280 video gives height 1080*1280/720 = 1920 and scaleY ≈
                    // 1.778 about the center row; a landscape one gets the same factor on X about
                    // the center column.
                    if (mediaInfo.getWidth() < mediaInfo.getHeight()) {
                        int height = screenWidth * mediaInfo.getHeight() / mediaInfo.getWidth();
                        px = 0;
                        py = screenWidth / 2;
                        scaleY = (float) height / screenWidth;
                    } else {
                        if (mediaInfo.getRotate() == 0 || mediaInfo.getRotate() == 180) {
                            int width = screenWidth * mediaInfo.getWidth() / mediaInfo.getHeight();
                            px = screenWidth / 2;
                            scaleX = (float) width / screenWidth;
                            scaleY = 1;
                        } else {
                            int height = screenWidth * mediaInfo.getWidth() / mediaInfo.getHeight();
                            px = 0;
                            py = screenWidth / 2;
                            scaleY = (float) height / screenWidth;
                        }
                    }
                    break;
                case Left:
                    // Left keeps the pivot at x 0 so the squeezed video sits on the left edge, and
                    // Right pivots at screenWidth so it sits on the right edge. Top and Bottom do
                    // the same on the Y axis with pivots 0 and screenWidth.
                    scaleX = (float) bitmapWidth / screenWidth;
                    scaleY = 1;
                    break;
                case Right:
                    px = screenWidth;
                    scaleX = (float) bitmapWidth / screenWidth;
                    scaleY = 1;
                    break;
                case Top:
                    py = 0;
                    scaleY = (float) bitmapHeight / screenWidth;
                    break;
                case Bottom:
                    py = screenWidth;
                    scaleY = (float) bitmapHeight / screenWidth;
                    break;
                // The remaining modes, such as Small, Middle, Large and Stock on a non-square
                // source, keep the identity scale of 1 on both axes.
                default:
                    break;
            }
        }
        // setScale replaces any previous transform rather than adding to it, so switching modes
        // never compounds scales. invalidate makes the view redraw with the new matrix.
        matrix.setScale(scaleX, scaleY, px, py);
        videoTextureView.setTransform(matrix);
        videoTextureView.invalidate();

    }

    // Bg Menu
    private void setupBgImages() {

        // Fills the background strip with 30 preview thumbnails from assets, each tagged with its
        // number 1 to 30. Each is a square 69/480 of the screen width with 10/480 margins and
        // 2/480 padding; on a 1080 screen that is 155-pixel squares, 22-pixel margins and 4-pixel
        // padding. A failed asset read is logged and leaves that thumbnail empty, but it is still
        // added and clickable.
        bgScrollView = findViewById(R.id.editor_bg_image_scroll_view);
        bgContainer = findViewById(R.id.editor_bg_image_scroll_container_view);

        LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(screenWidth * 69 / 480, screenWidth * 69 / 480);
        int margin = screenWidth * 10 / 480;
        layerParams.setMargins(margin, margin, margin, margin);
        int padding = screenWidth * 2 / 480;

        for (int i = 1; i <= 30; i++) {
            ImageView imageView = new ImageView(this);

            String assetPath = "images/bg/bg_" + i + "_preview.png";
            try {
                InputStream is = getAssets().open(assetPath);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            bgContainer.addView(imageView);
            bgScrollView.scrollTo(0, 0);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackgroundDrawable(null);
            imageView.setLayoutParams(layerParams);
            imageView.setTag(i);
            // Restores the previous selection's look first: tag 1 swaps back to its off drawable,
            // and any other tag loses its border color. Then it marks the new one. Tag 1 blurs the
            // video thumbnail again as the preview background; any other tag loads
            // images/bg/bg_<tag>.jpg and blurs it. The stored selection is what saveVideo reads
            // when choosing the saved background.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedBgView != null) {
                        if ((Integer) selectedBgView.getTag() == 1) {
                            selectedBgView.setImageDrawable(getResources().getDrawable(R.drawable.button_blur_bg));
                        } else {
                            selectedBgView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }
                    }

                    final ImageView currentView = (ImageView) v;
                    int tag = (Integer) v.getTag();
                    if (tag == 1) {
                        currentView.setImageDrawable(getResources().getDrawable(R.drawable.button_blur_bg_on));
                        if (thumbnail != null) {
                            bgImageView.setImageBitmap(BitmapUtils.fastBlur(BitmapUtils.getInstance().resize(thumbnail, 480, 480), 20, false));
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.preview_image_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        currentView.setBackgroundColor(getResources().getColor(R.color.button_bg_border));
                        String assetPath = "images/bg/bg_" + tag + ".jpg";
                        try {
                            InputStream is = getAssets().open(assetPath);
                            bgImageView.setImageBitmap(BlurHelper.blur(EditorActivity.this, BitmapFactory.decodeStream(is), 20.0f));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    selectedBgView = currentView;
                }
            });

            // Tag 1, the thumbnail blur, is the starting selection, matching the blurred thumbnail
            // that setupPreview already shows. No highlight is drawn for it here.
            if (i == 1) {
                selectedBgView = imageView;
            }

        }
    }

    // range menu
    private void setupRangeMenu()
    {
        // Only binds views. The timing rows are created one per sticker in the grid click handler
        // of onStickerMenuItemClicked.
        rangeMenu = findViewById(R.id.editor_range_menu_view);
        rangeScroll = findViewById(R.id.editor_range_scroll_view);
        rangeContainer = findViewById(R.id.editor_range_scroll_container_view);
        stickerGrid = findViewById(R.id.editor_sticker_grid_view);
        rangePlayButton = findViewById(R.id.button_item_play);
        rangePauseButton = findViewById(R.id.button_item_pause);

    }

    // Music Menu
    private void setupMusicMenu() {
        // The select view and the delete button both route to onClick, which opens the music
        // picker or drops the current track.
        musicTitleView = findViewById(R.id.music_title);
        deleteMusicButton = findViewById(R.id.button_delete_music);
        deleteMusicButton.setOnClickListener(this);
        findViewById(R.id.select_music_view).setOnClickListener(this);
    }
    /**
     * Makes the picked track the soundtrack. It records the track, shows its title and the delete
     * button, mutes the video's own sound and prepares the music player from scratch with looping
     * on. Setting audioPending makes the next surface setup restart playback from trimStart with
     * the music from 0. An IOException is only logged.
     */
    private void setBackgroundMusic(final Audio audio) {
        if(audio != null) {
            audioPending = true;
            backgroundAudio = audio;
            audioPath = audio.getDownloadPath();
            musicTitleView.setText(audio.getTitle());
            deleteMusicButton.setVisibility(View.VISIBLE);

            try {
                videoPlayer.setVolume(0.0f, 0.0f);
                // reset() returns the player to its idle state, which setDataSource requires, so
                // picking a second track after a first one works.
                audioPlayer.reset();
                audioPlayer.setDataSource(audioPath);
                audioPlayer.prepare();
                audioPlayer.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Text Menu
    private void setupTextMenu() {
        // Binds the text menu views and gives the watermark the first font file. It wires a double
        // tap on the watermark to open the text menu with the keyboard, and makes the edit field's
        // Done action hide the keyboard. The color and font strips are built last.
        textColorScroll = findViewById(R.id.editor_text_color_scroll_view);
        textColorContainer = findViewById(R.id.editor_text_color_scroll_container_view);
        fontScroll = findViewById(R.id.editor_text_font_scroll_view);
        fontContainer = findViewById(R.id.editor_text_font_scroll_container_view);
        watermarkText = findViewById(R.id.editor_watermark_text_view);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[0]);
        watermarkText.setTypeface(typeface);
        watermarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a double tap on the watermark opens the text menu
                if(watermarkTapCount == 0) {
                    // The first tap records its time. A second tap within 500 ms clicks the text
                    // menu item, focuses the field and asks for the soft keyboard. The second tap
                    // resets the counter either way, so after a slow second tap the next tap
                    // starts a new pair.
                    watermarkTapTime = System.currentTimeMillis();
                    watermarkTapCount++;
                }
                else if(watermarkTapCount == 1) {
                    long intervalTime = System.currentTimeMillis() - watermarkTapTime;
                    if(intervalTime < 500) {
                        findViewById(R.id.menu_item_text).performClick();
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                    watermarkTapCount = 0;
                    watermarkTapTime = 0;
                }
                else {
                    watermarkTapCount = 0;
                    watermarkTapTime = 0;
                }
            }
        });

        editText = findViewById(R.id.editor_edit_text);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done hides the keyboard and consumes the action; any other action returns false
                // so the default handling runs. OK and back call
                // editText.onEditorAction(IME_ACTION_DONE) themselves, which goes through this
                // listener to close the keyboard before the text is committed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // setup view
        setupTextColors();
        setupFontButtons();

    }
    /**
     * Adds one button per color string, each 60/480 of the screen wide (135 pixels on a 1080
     * screen) and tagged with its index. A tap parses the same string again and colors only the
     * edit field; the watermark takes the color when the edit is committed. Color.parseColor
     * throws IllegalArgumentException for a string it cannot parse.
     */
    private void setupTextColors() {
        LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(ScreenUtils.getDisplayMetrics(this).widthPixels * 60 / 480, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < fontColors.length; i++) {
            Button button = new Button(this);
            textColorContainer.addView(button);
            textColorScroll.scrollTo(0, 0);
            button.setBackgroundColor(Color.parseColor(fontColors[i]));
            button.setLayoutParams(layerParams);
            button.setTag(i);
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer)v.getTag();
                    int color = Color.parseColor(fontColors[tag]);
                    editText.setTextColor(color);
                }
            };
            button.setOnClickListener(listener);
        }
    }
    /**
     * Adds one button per font file, each showing the app name in its own typeface and tagged with
     * its index, with the first one highlighted. A tap moves the highlight, stores the index in
     * fontIndex and sets that typeface on the edit field, loading it from assets again on every
     * tap.
     */
    private void setupFontButtons() {
        LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < fontFiles.length; i++) {
            Button button = new Button(this);
            fontContainer.addView(button);
            fontScroll.scrollTo(0, 0);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[i]);
            button.setTextSize(20);
            if (i == 0) {
                button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
                selectedFontButton = button;
            } else {
                button.setTextColor(getResources().getColor(R.color.font_button_color));
            }
            button.setTypeface(typeface);
            button.setText(R.string.app_name);
            button.setLayoutParams(layerParams);
            button.setTag(i);
            button.setBackgroundDrawable(null);
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button currentButton = (Button) v;
                    int tag = (Integer) v.getTag();
                    fontIndex = tag;
                    selectedFontButton.setTextColor(getResources().getColor(R.color.font_button_color));
                    selectedFontButton = currentButton;
                    selectedFontButton.setTextColor(getResources().getColor(R.color.font_button_color_selected));
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[tag]);
                    editText.setTypeface(typeface);
                }
            };
            button.setOnClickListener(listener);
        }
    }
    /**
     * Moves the highlight to the button whose tag equals savedFontIndex when the text menu
     * reopens, so a font picked but never committed is no longer shown as selected.
     */
    private void highlightFontButton() {
        for (int i = 0; i < fontContainer.getChildCount(); i++) {
            Button button = (Button) fontContainer.getChildAt(i);
            int tag = (Integer) button.getTag();
            if(tag == savedFontIndex) {
                button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
                selectedFontButton = button;
            }
            else {
                button.setTextColor(getResources().getColor(R.color.font_button_color));
            }
        }
    }

    // Share
    private void setupShare() {
        // Creates the share handler with a callback that toasts on success, cancel or error. The
        // same handler is passed to every ShareTargetResolver.share call in this class.
        final FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(getApplicationContext(), R.string.share_successfully, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), R.string.share_cancelled, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getApplicationContext(), R.string.share_failed, Toast.LENGTH_SHORT).show();
            }
        };
        shareHelper = new FacebookShareHandler(this, facebookCallback);
    }
    private void setupShareTargets() {
        // Binds the share panel and resolves one share target per app package name, plus the
        // generic other target. Each app target that resolves to null gets its icon disabled and
        // switched to the off drawable; the more option has no such check here.
        shareView = findViewById(R.id.editor_share_view);
        sharePathText = findViewById(R.id.editor_share_video_path_text_view);
        sharePreviewButton = findViewById(R.id.button_share_preview);
        sharePreviewButton.setOnClickListener(this);
        findViewById(R.id.button_share_back).setOnClickListener(this);
        findViewById(R.id.button_share_home).setOnClickListener(this);

        ShareTargetResolver targetResolver = new ShareTargetResolver();
        facebookTarget = targetResolver.resolve(this, "com.facebook.katana");
        messengerTarget = targetResolver.resolve(this, "com.facebook.orca");
        instagramTarget = targetResolver.resolve(this, "com.instagram.android");
        twitterTarget = targetResolver.resolve(this, "com.twitter.android");
        youtubeTarget = targetResolver.resolve(this, "com.google.android.youtube");
        otherTarget = targetResolver.resolve(this, "OTHERS_PACKAGE_NAME");
        ImageView facebookItem = findViewById(R.id.item_facebook);
        ImageView messengerItem = findViewById(R.id.item_fb_messenger);
        ImageView instagramItem = findViewById(R.id.item_instagram);
        ImageView twitterItem = findViewById(R.id.item_twitter);
        ImageView youtubeItem = findViewById(R.id.item_youtube);
        if (facebookTarget == null) {
            facebookItem.setEnabled(false);
            facebookItem.setImageResource(R.drawable.button_share_facebook_off);
        }
        if (messengerTarget == null)  {
            messengerItem.setEnabled(false);
            messengerItem.setImageResource(R.drawable.button_share_fbmessenger_off);
        }
        if (instagramTarget == null) {
            instagramItem.setEnabled(false);
            instagramItem.setImageResource(R.drawable.button_share_instagram_off);
        }
        if (twitterTarget == null) {
            twitterItem.setEnabled(false);
            twitterItem.setImageResource(R.drawable.button_share_twitter_off);
        }
        if (youtubeTarget == null) {
            youtubeItem.setEnabled(false);
            youtubeItem.setImageResource(R.drawable.button_share_youtube_off);
        }

    }

    // preview and save videos
    public ArrayList<StickerView> stickerViews = new ArrayList<StickerView>();
    /**
     * Separate player for the background music. It is prepared in setBackgroundMusic and only used
     * while audioPath is non-null.
     */
    MediaPlayer audioPlayer = new MediaPlayer();
    /**
     * Font picked in the text menu but not yet committed; OK and back copy it to savedFontIndex.
     */
    private int fontIndex = 0;


    /**
     * Renders the edit into a temporary 480x480 video through a layer group: sticker bitmaps with
     * time windows, the watermark text and the processed video frames. SaveVideoTask then adds
     * audio and registers the file.
     */
    private void saveVideo() {

        // isSaving blocks both back handlers until SaveVideoTask finishes or a failure path clears
        // it.
        isSaving = true;
        saveProgress = 1;
        LayerGroup layerGroup = new LayerGroup();

        // Playback is paused the same way onPause does it, so the preview is still while the
        // recorder reads the source.
        if(videoPlayer.isPlaying()) {
            videoPlayer.pause();
            if(audioPath != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
            isPaused = true;
            if(rangeMenu.getVisibility() == View.VISIBLE) {
                rangePlayButton.setVisibility(View.VISIBLE);
                rangePauseButton.setVisibility(View.INVISIBLE);
            }
            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        // Stickers are left inactive and the sticker grid is hidden under the save mask; the donut
        // restarts at 1 and the done image is reset to fully opaque and hidden.
        deactivateStickers();
        saveProgressView.setProgress(1);
        saveProgressView.setVisibility(View.VISIBLE);
        saveDoneImage.setAlpha(1.0f);
        saveDoneImage.setVisibility(View.INVISIBLE);
        saveMaskView.setVisibility(View.VISIBLE);
        stickerGrid.setVisibility(View.INVISIBLE);

        // An asset background (any tag but 1) is decoded, scaled to 480, rotated and mirrored like
        // the preview, and blurred once here. The draw callback then reuses this one bitmap for
        // every frame. Tag 1 leaves bgBitmap null, so each frame is blurred from itself instead.
        if(selectedBgView != null && (Integer)selectedBgView.getTag() != 1) {
            String assetPath = "images/bg/bg_" + selectedBgView.getTag() + ".jpg";
            try {
                InputStream is = getAssets().open(assetPath);
                bgBitmap = BitmapFactory.decodeStream(is);
                blurBitmap = BitmapUtils.scaleToSize(bgBitmap, 480.0f);
                blurBitmap = BitmapUtils.rotate(blurBitmap, rotationAngle);
                if(flipAngle == 180.0f) {
                    blurBitmap = BitmapUtils.flip(blurBitmap);
                }
                blurBitmap = BlurHelper.blur(this, blurBitmap, 20.0f);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            bgBitmap = null;
        }

        int topHeight = topView.getHeight();
        float measuredWidth;
        int width;
        float rotation;
        int x;
        int y;
        // Converts each sticker from screen pixels to the 480-unit output. The rendered width is
        // scale times measured width times 480/screenWidth, so 300 pixels at scale 1.5 on a 1080
        // screen gives 200. The sticker rect is scaled the same way, so left 540 becomes 240. The
        // loop runs over the timing rows and reads stickerViews by the same index, relying on the
        // two lists matching.
        for (int i = 0; i < rangeContainer.getChildCount(); i++) {

            measuredWidth = stickerViews.get(i).getMeasuredWidth();
            width = (int) (stickerViews.get(i).getScale() * measuredWidth * 480 / screenWidth) ;
            rotation = stickerViews.get(i).getRotation();
            int[] location = new int[2];
            stickerViews.get(i).getLocationOnScreen(location);
            x = (int)(location[0] * 480.0f / screenWidth);
            y = (int)((location[1] - topHeight) * 480.0f / screenWidth);
            final Bitmap stickerBitmap = BitmapUtils.scaleToWidth(stickerViews.get(i).bitmap, width);

            Rect bounds = stickerViews.get(i).getStickerRect();
            int left = (int)(bounds.left * 1.0 / screenWidth * 480);
            int top = (int)(bounds.top * 1.0 / screenWidth * 480);
            int right = (int)(bounds.right * 1.0 / screenWidth * 480);
            int bottom = (int)(bounds.bottom * 1.0 / screenWidth * 480);
            RangeSeekBar slider = rangeContainer.getChildAt(i).findViewById(R.id.item_sticker_range_seek_bar);
            // Slider percentages become milliseconds in the same way the playback handler uses
            // them, so the saved windows match the preview; the saved video starts at trimStart.
            int startMs =  (int)(duration * slider.getCurrentRange()[0] / 100) - trimStart;
            int endMs =  (int)(duration * slider.getCurrentRange()[1] / 100) - trimStart;
            // For a 60000 ms source with a slider at 10 to 50 and trimStart 5000, the layer covers
            // 1000 to 25000 ms of the saved video.
            BitmapLayer bitmapLayer = new BitmapLayer();
            // The provider ignores the requested size and always returns the sticker bitmap
            // already scaled above.
            bitmapLayer.setProvider(new BitmapProvider() {
                @Override
                public Bitmap createBitmap(int defaultWidth, int defaultHeight) {
                    return stickerBitmap;
                }
            });
            bitmapLayer.setBounds(new Rect(left, top, right, bottom));
            bitmapLayer.setRotation(rotation);
            layerGroup.addLayer(bitmapLayer, startMs, endMs);
        }


        // The watermark layer takes its x position and text size from the on-screen view scaled by
        // 480/screenWidth, so a 48-pixel font on a 1080 screen becomes about 21.3. Its top is
        // fixed, and its width and height are the view's pixel size. The layer spans the whole
        // video, from 0 to Integer.MAX_VALUE.
        int[] location = new int[2];
        watermarkText.getLocationOnScreen(location);
        int left = location[0] * 480 / screenWidth;
        TextLayer textLayer = new TextLayer();
        textLayer.setColor(watermarkText.getCurrentTextColor());
        textLayer.setStyle(watermarkText.getTypeface(), Typeface.NORMAL);
        textLayer.setTextSize(watermarkText.getTextSize() * 480.0f / screenWidth);
        textLayer.setText(watermarkText.getText().toString());
        width = watermarkText.getWidth();
        int top = 428;
        int right = left + width;
        int bottom = top + watermarkText.getHeight();
        textLayer.setBounds(new Rect(left, top, right, bottom));
        layerGroup.addLayer(textLayer, 0, Integer.MAX_VALUE);

        try {

            // The output folder is created if needed, and any old temporary recording is deleted
            // so the recorder starts on a fresh file.
            File dir = new File(OUTPUT_DIR);
            if(!dir.exists()) {
                dir.mkdirs();
            }

            File videoFile = new File(OUTPUT_DIR, "video_editor_2_temp.mp4");
            if(videoFile.exists()) {
                videoFile.delete();
            }

            // A 480x480 bitmap is handed to the recorder, the same square size that all the
            // 480-unit conversions above target.
            Bitmap blackBitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
            final BitmapRecorder bitmapRecorder = new BitmapRecorder(videoFile.getAbsolutePath(), blackBitmap, 30, 1843200, -1);
            bitmapRecorder.setListener(new RecorderListener() {
                @Override
                public void onStart() {
                    SLogger.logInfo("onVideoRecorderStarted");
                }

                @Override
                public void onFinished(boolean success) {

                }

                @Override
                public void onFinished(boolean success, Bitmap thumbnail) {
                    SLogger.logInfoFormat("onVideoRecorderCompleted %b", success);
                    bitmapRecorder.getFrameSource().release();
                    if (success) {
                        new SaveVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else {
                        isSaving = false;
                        saveMaskView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.save_error, Toast.LENGTH_SHORT).show();
                    }
                    if(thumbnail != null) {
                        shareThumbnail = new BitmapDrawable(getResources(), thumbnail);
                    }

                }

                @Override
                public void onProgress(int renderedFrames, int totalFrames) {
                    SLogger.logInfoFormat("onVideoRecorderProgress %f", (float)renderedFrames / totalFrames);
                    int progress = (int) ((float) renderedFrames / totalFrames * 100);
                    if (progress != saveProgress) {
                        saveProgress = progress;
                        saveProgressView.setProgress(saveProgress);
                    }
                }
            });
            layerGroup.setRecorder(bitmapRecorder);
            // The processor receives the trim start and span in seconds: trimStart 5000 and
            // trimEnd 20000 give 5.0 and 15.0.
            VideoFrameProcessor videoFrameProcessor = new VideoFrameProcessor(videoPath, trimStart / 1000.0, (trimEnd - trimStart) / 1000.0);

            // Draws the background behind each frame: the blurred asset bitmap at the origin when
            // an asset was chosen, otherwise a blur built from the current frame at the canvas
            // size.
            videoFrameProcessor.setDrawCallback(new VideoFrameProcessor.DrawCallback() {
                @Override
                public void onDraw(Canvas canvas, Bitmap frameBitmap, int canvasWidth, int canvasHeight, Paint bitmapPaint, int realWidth, int realHeight) {
                    if(bgBitmap != null) {
                        canvas.drawBitmap(blurBitmap, 0, 0, bitmapPaint);
                    }
                    else {
                        backgroundBlur.draw(canvas, canvasWidth, canvasHeight, frameBitmap, realWidth, realHeight);
                    }
                }
            });


            // Maps the preview mode onto the processor. Small, Middle and Large become Margin with
            // their 480-unit margins; Left and Top become Start; Right and Bottom become End; Full
            // and Fit keep their names. Stock sets no fit type.
            if(layoutMode == FitMode.Small) {
                videoFrameProcessor.setFitType(VideoFrameProcessor.FitType.Margin);
                videoFrameProcessor.setMargin(smallMargin);
            }
            else if(layoutMode == FitMode.Middle) {
                videoFrameProcessor.setFitType(VideoFrameProcessor.FitType.Margin);
                videoFrameProcessor.setMargin(middleMargin);
            }
            else if(layoutMode == FitMode.Large) {
                videoFrameProcessor.setFitType(VideoFrameProcessor.FitType.Margin);
                videoFrameProcessor.setMargin(largeMargin);
            }
            else if(layoutMode == FitMode.Full) {
                videoFrameProcessor.setFitType(VideoFrameProcessor.FitType.Full);
            }
            else if(layoutMode == FitMode.Left || layoutMode == FitMode.Top){
                videoFrameProcessor.setFitType(VideoFrameProcessor.FitType.Start);
            }
            else if(layoutMode == FitMode.Right || layoutMode == FitMode.Bottom){
                videoFrameProcessor.setFitType(VideoFrameProcessor.FitType.End);
            }
            else if(layoutMode == FitMode.Full) {
                videoFrameProcessor.setFitType(VideoFrameProcessor.FitType.Full);
            }
            else if(layoutMode == FitMode.Fit) {
                videoFrameProcessor.setFitType(VideoFrameProcessor.FitType.Fit);
            }
            // Flip and rotation come from the same fields the preview views use, so the saved
            // frames match what was shown.
            if(flipAngle == 180.0f) {
                videoFrameProcessor.setFlipped(true);
            }
            videoFrameProcessor.setRotation((int) rotationAngle);
            // The video frames are added to the layer group last, and the group becomes the
            // recorder's frame source before start.
            layerGroup.addLayer(videoFrameProcessor);
            bitmapRecorder.setFrameSource(layerGroup);
            bitmapRecorder.start();
        }
        catch (Exception e)
        {
            // Any failure while setting up the recording is logged and reported as a custom
            // analytics event, then the save state and mask are cleared so the user can try again.
            Log.e("save file error", e.getMessage() + "");
            Answers.getInstance().logCustom(new CustomEvent("Save Video Error").putCustomAttribute("Exception", e.getMessage()));
            e.printStackTrace();
            isSaving = false;
            saveMaskView.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.save_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Finishes a save off the main thread. It names the output by the current time and either
     * merges audio into the temporary recording or renames it. It then removes the temp file,
     * registers the MP4 in the media store and asks for a media scan. The UI callbacks then show
     * the done animation and the share panel, or an error toast.
     */
    private class SaveVideoTask extends AsyncTask<Void, Integer, Uri> {
        /**
         * Task-local result. The activity's own savedUri is written explicitly through
         * EditorActivity.this in onPostExecute.
         */
        Uri savedUri = null;
        MediaApi mediaApi = new MediaApi();
        public SaveVideoTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Uri doInBackground(Void... params) {
            // The file name comes from this moment in the same date pattern the share code uses to
            // rebuild the path. An existing file with that name is deleted first.
            saveTimestamp = System.currentTimeMillis();
            String datetime = DateFormat.format("yyyy-MM-dd_kk.mm.ss",saveTimestamp).toString();
            String videoFilename = datetime + ".mp4";
            String videoSavePath = OUTPUT_DIR + File.separator + videoFilename;
            File videoFile = new File(OUTPUT_DIR, videoFilename);
            if(videoFile.exists()) {
                videoFile.delete();
            }
            File recordFile = new File(OUTPUT_DIR, "video_editor_2_temp.mp4");
            // With music chosen, the temp video is merged with that track. Otherwise, if the
            // source has audio, its sound is merged back with the adjust strategy starting at
            // trimStart in seconds, so 5000 ms gives 5.0. A silent source needs no merge, and the
            // temp file is simply renamed.
            if (audioPath != null) {
                mediaApi.mergeVideo(recordFile.getAbsolutePath(), audioPath, videoSavePath);
            }
            else {

                if(mediaInfo.hasAudio()) {
                    mediaApi.mergeVideoEx(recordFile.getAbsolutePath(), videoPath, videoSavePath, MediaApi.MERGE_STRATEGY_ADJUST,trimStart / 1000.0f);
                }
                else {
                    recordFile.renameTo(new File(videoSavePath));
                }
            }
            Log.e("duration : ", "############" + (System.currentTimeMillis() - saveTimestamp));

            // The temp file is removed if it still exists; after a rename it no longer exists
            // under that name.
            if(recordFile.exists())
                recordFile.delete();
            // publishProgress delivers 100 to onProgressUpdate on the main thread, filling the
            // donut before the done image replaces it.
            publishProgress(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            // Describes the finished MP4 for the media store: title and display name from the file
            // name, the save time as date taken, the MP4 MIME type and the absolute path.
            ContentValues content = new ContentValues(7);
            content.put(MediaStore.Images.ImageColumns.TITLE, videoFilename);
            content.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, videoFilename);
            content.put(MediaStore.Images.ImageColumns.DATE_TAKEN, saveTimestamp);
            content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            content.put(MediaStore.Images.ImageColumns.DATA, videoSavePath);

             // A null result sends onPostExecute down the error path.
             savedUri = getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);

            // Asks the platform media scanner to index the new file, with no MIME type and no
            // completion callback.
            MediaScannerConnection.scanFile(EditorActivity.this,
                    new String[]{videoSavePath}, null, null);

            return savedUri;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread with the value published from doInBackground.
            saveProgressView.setProgress(values[0]);
        }

        /**
         * A cancelled task never reaches onPostExecute, so isSaving is cleared here instead.
         */
        protected void onCancelled() {
            super.onCancelled();
            isSaving = false;
        }

        @Override
        protected void onPostExecute(Uri result) {
            super.onPostExecute(result);
            try {
                if(result != null && result.getPathSegments() != null) {
                    EditorActivity.this.savedUri = result;
                    saveProgressView.setVisibility(View.INVISIBLE);
                    saveDoneImage.setAlpha(1.0f);
                    saveDoneImage.setVisibility(View.VISIBLE);
                    saveDoneImage.animate()
                            .alpha(0.0f)
                            .setDuration(500)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    saveMaskView.setVisibility(View.GONE);
                                    EditorActivity.this.savedUri = result;
                                    sharePreviewButton.setBackground(shareThumbnail);
                                    String path =  OUTPUT_DIR + File.separator
                                            + DateFormat.format("yyyy-MM-dd_kk.mm.ss",saveTimestamp).toString() + ".mp4";
                                    sharePathText.setText(path);
                                    shareView.setVisibility(View.VISIBLE);
                                }
                            }).start();

                    FlurryAgent.logEvent("Saved.");

                }
                else {
                    EditorActivity.this.savedUri = null;
                    saveMaskView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.save_error, Toast.LENGTH_SHORT).show();
                    FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
                }
            }
            catch (Exception e) {
                saveMaskView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.save_error, Toast.LENGTH_SHORT).show();
                FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
            }
            isSaving = false;
        }
    }


    // Handle events
    public void onMainMenuItemClicked(View v) {
        // Hides every submenu and the sticker grid and clears all main menu highlights, then
        // toggles the tapped item. A different item opens its submenu and becomes
        // selectedMenuItem; the same item tapped again leaves everything closed and clears the
        // selection. Only the opening path reaches the highlight at the end.
        trimMenu.setVisibility(View.GONE);
        fitHorizontalMenu.setVisibility(View.GONE);
        fitVerticalMenu.setVisibility(View.GONE);
        fitXyMenu.setVisibility(View.GONE);
        bgMenu.setVisibility(View.GONE);
        stickerMenu.setVisibility(View.GONE);
        orientationMenu.setVisibility(View.GONE);
        stickerGrid.setVisibility(View.GONE);
        musicMenu.setVisibility(View.GONE);
        textMenu.setVisibility(View.GONE);


        unselectMainMenuItems();

        switch (v.getId()) {
            case R.id.menu_item_trim:
                if(selectedMenuItem != v) {
                    trimMenu.setVisibility(View.VISIBLE);
                    selectedMenuItem = v;
                }
                else {
                    selectedMenuItem = null;
                    return;
                }
                break;
            case R.id.menu_item_fit:
                if (selectedMenuItem != v) {
                    // The fit submenu depends on the source shape: square sources get the xy menu,
                    // portrait sources and landscape sources rotated 90 or 270 get the horizontal
                    // menu, and landscape sources at 0 or 180 get the vertical menu.
                    if (mediaInfo.getWidth() == mediaInfo.getHeight()) {
                        fitXyMenu.setVisibility(View.VISIBLE);
                    }
                    else if(mediaInfo.getWidth() < mediaInfo.getHeight()) {
                        fitHorizontalMenu.setVisibility(View.VISIBLE);
                    }
                    else if (mediaInfo.getRotate() == 0 || mediaInfo.getRotate() == 180) {
                        fitVerticalMenu.setVisibility(View.VISIBLE);
                    }
                    else {
                        fitHorizontalMenu.setVisibility(View.VISIBLE);
                    }
                    selectedMenuItem = v;
                }
                else {
                    selectedMenuItem = null;
                    return;
                }
                break;
            case R.id.menu_item_bg:
                if(selectedMenuItem != v) {
                    bgMenu.setVisibility(View.VISIBLE);
                    selectedMenuItem = v;
                }
                else {
                    selectedMenuItem = null;
                    return;
                }
                break;
            case R.id.menu_item_sticker:
                if(selectedMenuItem != v) {
                    stickerMenu.setVisibility(View.VISIBLE);
                    stickerGrid.setVisibility(View.VISIBLE);
                    selectedMenuItem = v;
                }
                else {
                    selectedMenuItem = null;
                    return;
                }
                break;
            case R.id.menu_item_orientation:
                if(selectedMenuItem != v) {
                    orientationMenu.setVisibility(View.VISIBLE);
                    selectedMenuItem = v;
                }
                else {
                    selectedMenuItem = null;
                    return;
                }
                break;
            case R.id.menu_item_music:

                if(selectedMenuItem != v) {
                    // Playback is paused before the music picker opens with request code 2, the
                    // code onActivityResult checks.
                    if(videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        if(audioPath != null && audioPlayer.isPlaying()) {
                            audioPlayer.pause();
                        }
                        isPaused = true;
                        playButton.setVisibility(View.VISIBLE);
                    }
                    musicMenu.setVisibility(View.VISIBLE);
                    MusicActivity.start(this, 2);
                    selectedMenuItem = v;
                }
                else {
                    selectedMenuItem = null;
                    return;
                }
                break;
            case R.id.menu_item_text:

                if(selectedMenuItem != v) {
                    // Starts a text edit. The field gets the watermark's text, color and font with
                    // the cursor at the end, the watermark is hidden while editing, and the top
                    // bar switches to OK. The font highlight is also reset to the committed font.
                    topOkButton.setVisibility(View.VISIBLE);
                    topSaveButton.setVisibility(View.INVISIBLE);
                    watermarkText.setVisibility(View.INVISIBLE);
                    textMenu.setVisibility(View.VISIBLE);
                    editText.setText(watermarkText.getText());
                    editText.setTextColor(watermarkText.getCurrentTextColor());
                    editText.setTypeface(watermarkText.getTypeface());
                    Selection.setSelection(editText.getText(), editText.getText().length());
                    highlightFontButton();
                    selectedMenuItem = v;

                }
                else {
                    selectedMenuItem = null;
                    return;
                }
                break;
            default:
                break;
        }

        // selectedMenuItem is the tapped view here; the close paths returned earlier.
        selectMenuItem(selectedMenuItem);
    }
    /**
     * Expects a menu item whose first child is a group holding an ImageView and then a TextView;
     * it selects the image and colors the text. deselectMenuItem takes that inner group directly,
     * which is why its callers pass getChildAt(0). A null view is ignored.
     */
    private void selectMenuItem(View v) {
        if(v != null) {
            ViewGroup parent = (ViewGroup)((ViewGroup)v).getChildAt(0);
            ImageView image = (ImageView)parent.getChildAt(0);
            image.setSelected(true);
            TextView text = (TextView)parent.getChildAt(1);
            text.setTextColor(getResources().getColor(R.color.editor_menu_text));
        }
    }
    /**
     * Undoes selectMenuItem on an inner group: the image is unselected and the text turns white. A
     * null view is ignored.
     */
    private void deselectMenuItem(View v) {
        if(v != null) {
            ImageView image = (ImageView)((ViewGroup)v).getChildAt(0);
            image.setSelected(false);
            TextView text = (TextView)((ViewGroup)v).getChildAt(1);
            text.setTextColor(getResources().getColor(android.R.color.white));
        }
    }
    /**
     * Each child of mainMenuContainer is a menu item, and its first child is the inner group that
     * deselectMenuItem expects.
     */
    private void unselectMainMenuItems() {
        for (int i = 0; i < mainMenuContainer.getChildCount(); i++) {
            View item = mainMenuContainer.getChildAt(i);
            ViewGroup parent = (ViewGroup)item;
            deselectMenuItem(parent.getChildAt(0));
        }
    }
    /**
     * Clears the highlights in the fit menus that apply to the source shape: the xy menu alone for
     * square sources, otherwise both the horizontal and vertical menus. It then applies the mode
     * for the tapped id and highlights it. Both Fit ids map to FitMode.Fit.
     */
    public void onFitMenuItemClicked(View v) {
        if(mediaInfo.getWidth() == mediaInfo.getHeight()) {
            for(int i = 0; i < fitXyMenu.getChildCount(); i++) {
                ViewGroup child = (ViewGroup)fitXyMenu.getChildAt(i);
                deselectMenuItem(child.getChildAt(0));
            }
        }
        else {
            for (int i = 0; i < fitHorizontalMenu.getChildCount(); i++) {
                ViewGroup child = (ViewGroup)fitHorizontalMenu.getChildAt(i);
                deselectMenuItem(child.getChildAt(0));
            }
            for(int i = 0; i < fitVerticalMenu.getChildCount(); i++) {
                ViewGroup child = (ViewGroup)fitVerticalMenu.getChildAt(i);
                deselectMenuItem(child.getChildAt(0));
            }
        }

        switch (v.getId()) {
            case R.id.menu_item_fit_fit_h:
            case R.id.menu_item_fit_fit_v:
                applyFitMode(FitMode.Fit);
                break;
            case R.id.menu_item_fit_full:
                applyFitMode(FitMode.Full);
                break;
            case R.id.menu_item_fit_left:
                applyFitMode(FitMode.Left);
                break;
            case R.id.menu_item_fit_right:
                applyFitMode(FitMode.Right);
                break;
            case R.id.menu_item_fit_top:
                applyFitMode(FitMode.Top);
                break;
            case R.id.menu_item_fit_bottom:
                applyFitMode(FitMode.Bottom);
                break;
            case R.id.menu_item_fit_small:
                applyFitMode(FitMode.Small);
                break;
            case R.id.menu_item_fit_middle:
                applyFitMode(FitMode.Middle);
                break;
            case R.id.menu_item_fit_large:
                applyFitMode(FitMode.Large);
                break;
            case R.id.menu_item_fit_stock:
                applyFitMode(FitMode.Stock);
                break;
            default:
                break;
        }
        selectMenuItem(v);
    }
    /**
     * Highlights the tapped category tab and loads its stickers into the grid. The tab's string
     * tag is parsed as the category number, with 0 meaning the recent list; Integer.valueOf throws
     * NumberFormatException for a tag that is not a number.
     */
    public void onStickerMenuItemClicked(View v){

        for(int i = 0; i < stickerMenu.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) stickerMenu.getChildAt(i);
            deselectMenuItem(child.getChildAt(0));
        }


        selectMenuItem(v);
        final int stickerCategory = Integer.valueOf((String)v.getTag());
        final StickerAdapter adapter =  new StickerAdapter(this, stickerCategory);
        stickerGrid.setAdapter(adapter);
        // Adds the chosen sticker. It builds a StickerView on mainView and a matching timing row
        // in rangeContainer, updates the recent list, and switches to the range menu with the top
        // bar in its OK state.
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                deactivateStickers();
                deselectRangeItems();
                String file = null;
                // Category 0 takes the path stored at that position of the recent list. Other
                // categories build the asset path from the category and the one-based position, so
                // category 3 at position 4 gives images/sticker/s3/s3_5.png.
                if (stickerCategory == 0) {
                    file = recentStickers.get(position);
                }
                else {
                    file = "images/sticker/s" + stickerCategory + "/s" + stickerCategory + "_" + (position + 1) + ".png";
                }

                try {
                    InputStream stream = getAssets().open(file);
                    final Bitmap stickerBitmap = BitmapFactory.decodeStream(stream);

                    StickerView stickerView = new StickerView(EditorActivity.this, stickerBitmap);
                    stickerView.getImageView().setImageBitmap(stickerBitmap);
                    // The sticker view is added to stickerViews and mainView here and its row is
                    // added to rangeContainer further down. An asset read failure throws before
                    // either one is added, so the two lists stay the same length.
                    stickerViews.add(stickerView);
                    mainView.addView(stickerView);

                    // A sticker already in the list moves to the front. Otherwise, when the list
                    // holds 20 entries the last one is dropped before the new path is inserted at
                    // index 0, keeping at most 20.
                    if (recentStickers.contains(file))
                    {
                        recentStickers.remove(file);
                        recentStickers.add (0, file);
                    }
                    else
                    {
                        if (recentStickers.size() >= 20)
                            recentStickers.remove (19);
                        recentStickers.add (0, file);
                    }

                    // The new row starts selected. Tapping its image selects the row, finds its
                    // index in rangeContainer and shows and activates the sticker at the same
                    // index in stickerViews.
                    View rangeItem = getLayoutInflater().inflate(R.layout.item_sticker_range, null);
                    rangeItem.setSelected(true);
                    final ImageView image = rangeItem.findViewById(R.id.item_image_view);
                    image.setImageBitmap(stickerBitmap);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deselectRangeItems();
                            View item = (View)view.getParent();
                            int index = rangeContainer.indexOfChild(item);
                            item.setSelected(true);

                            try {
                                if (stickerViews.get(index).getVisibility() != View.VISIBLE) {
                                    stickerViews.get(index).setVisibility(View.VISIBLE);
                                }

                                if (!stickerViews.get(index).isActive()) {
                                    deactivateStickers();
                                    stickerViews.get(index).setActive(true);
                                }
                            } catch (Exception e) {
                                Log.e("seek error : ", e.getMessage());
                            }

                        }
                    });
                    // Each row's slider works in percent of the source duration. When a drag ends,
                    // playback pauses, any playing music rewinds to 0, and the video seeks to the
                    // moved thumb's time so the user sees where the sticker appears or disappears.
                    // Moving the end thumb to 40 on a 60000 ms video seeks to 24000.
                    RangeSeekBar slider = rangeItem.findViewById(R.id.item_sticker_range_seek_bar);
                    slider.setRange(0, 100);
                    slider.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(RangeSeekBar rangeSeekBar, RangeSeekBar.Thumb thumb, int thumbIndex, float startValue, float endValue) {
                            int startMs =  (int)(duration * startValue / 100);
                            int endMs =  (int)(duration * endValue / 100);
                            videoPlayer.pause();
                            if(audioPath != null && audioPlayer.isPlaying()) {
                                audioPlayer.pause();
                                audioPlayer.seekTo(0);
                            }
                            isPaused = true;
                            rangePlayButton.setVisibility(View.VISIBLE);
                            rangePauseButton.setVisibility(View.INVISIBLE);
                            if (thumbIndex == 0) {
                                videoPlayer.seekTo(startMs);
                            } else {
                                videoPlayer.seekTo(endMs);
                            }

                            deselectRangeItems();
                            View item = (View)rangeSeekBar.getParent();
                            int index = rangeContainer.indexOfChild(item);
                            item.setSelected(true);

                            try {
                                if (stickerViews.get(index).getVisibility() != View.VISIBLE) {
                                    stickerViews.get(index).setVisibility(View.VISIBLE);
                                }

                                if (!stickerViews.get(index).isActive()) {
                                    deactivateStickers();
                                    stickerViews.get(index).setActive(true);
                                }
                            } catch (Exception e) {
                                Log.e("seek error : ", e.getMessage());
                            }

                        }

                        @Override
                        public void onRangeChanging(RangeSeekBar rangeSeekBar, float startValue, float endValue) {

                        }


                    });
                    rangeContainer.addView(rangeItem);

                    // Switches to the range menu: the grid and category tabs are hidden, and the
                    // top bar shows OK instead of Save.
                    stickerGrid.setVisibility(View.INVISIBLE);
                    stickerMenu.setVisibility(View.INVISIBLE);
                    rangeMenu.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    topOkButton.setVisibility(View.VISIBLE);
                    topSaveButton.setVisibility(View.INVISIBLE);


                    // Persists the reordered recent list right away. When the grid is showing the
                    // recent category, the adapter is refreshed because that list just changed.
                    saveRecentStickers();

                    if (stickerCategory == 0) {
                        adapter.notifyDataSetChanged();
                    }

                } catch (IOException e) {
                    Log.e("Error add sticker ==== ", file + "");
                }
            }
        });

        // The grid is shown only if the sticker category menu is open, so a tab click while
        // another menu is open only prepares the adapter.
        if (stickerMenu.getVisibility() == View.VISIBLE)
        {
            stickerGrid.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Handles the range menu buttons. Play resumes only when paused; pause acts only while the
     * video is playing. Reset seeks to trimStart and plays from there, restarting the music with
     * it. Add returns to the sticker grid so another sticker can be picked.
     */
    public void onRangeMenuItemClicked(View v) {
        switch (v.getId()) {
            case R.id.button_item_play:
                if(isPaused) {
                    deactivateStickers();
                    videoPlayer.start();
                    if(audioPath != null) {
                        audioPlayer.start();
                    }
                    endReached = false;
                    isPaused = false;
                    rangePlayButton.setVisibility(View.INVISIBLE);
                    rangePauseButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_item_pause:
                if(videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                    if(audioPath != null && audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }
                    isPaused = true;
                    rangePlayButton.setVisibility(View.VISIBLE);
                    rangePauseButton.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.button_item_reset:
                deactivateStickers();
                videoPlayer.pause();
                if(audioPath != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    audioPlayer.seekTo(0);
                }
                videoPlayer.seekTo(trimStart);
                videoPlayer.start();
                if(audioPath != null) {
                    audioPlayer.start();
                }
                endReached = false;
                isPaused = false;
                rangePlayButton.setVisibility(View.INVISIBLE);
                rangePauseButton.setVisibility(View.VISIBLE);

                break;
            case R.id.button_item_add:
                rangeMenu.setVisibility(View.INVISIBLE);
                mainMenu.setVisibility(View.VISIBLE);
                stickerMenu.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Rotation cycles the preview through 0, 90, 180 and 270 degrees, and flip toggles a
     * 180-degree Y rotation. Both are applied to the background and video views alike, and the
     * stored angles later shape the saved background and frames.
     */
    public void onOrientationMenuItemClicked(View v) {
        switch (v.getId()) {
            case R.id.menu_item_rotation:
                if (rotationAngle == 0) {
                    bgImageView.setRotation(90);
                    videoTextureView.setRotation(90);
                    rotationAngle = 90;
                }
                else if (rotationAngle == 90) {
                    bgImageView.setRotation(180);
                    videoTextureView.setRotation(180);
                    rotationAngle = 180;
                }
                else if(rotationAngle == 180) {
                    bgImageView.setRotation(270);
                    videoTextureView.setRotation(270);
                    rotationAngle = 270;
                }
                else if (rotationAngle == 270) {
                    bgImageView.setRotation(0);
                    videoTextureView.setRotation(0);
                    rotationAngle = 0;
                }
                break;
            case R.id.menu_item_flip:
                if (flipAngle == 0) {
                    bgImageView.setRotationY(180);
                    videoTextureView.setRotationY(180);
                    flipAngle = 180;
                }
                else {
                    bgImageView.setRotationY(0);
                    videoTextureView.setRotationY(0);
                    flipAngle = 0;
                }
                break;
            default:
                break;
        }
    }
    /**
     * Works only after a successful save. It rebuilds the saved file's path from saveTimestamp and
     * hands it, with the shared share handler, to the target for the tapped icon; the more icon
     * uses the generic target.
     */
    public void onShareItemClicked(View v) {
        if(savedUri != null) {
            String path =  OUTPUT_DIR + File.separator + DateFormat.format("yyyy-MM-dd_kk.mm.ss",saveTimestamp).toString() + ".mp4";
            ShareTargetResolver targetResolver = new ShareTargetResolver();
            switch (v.getId()) {
                case R.id.item_more:
                    targetResolver.share(this, path, 1, shareHelper, otherTarget);
                    break;
                case R.id.item_facebook:
                    targetResolver.share(this, path, 1, shareHelper, facebookTarget);
                    break;
                case R.id.item_fb_messenger:
                    targetResolver.share(this, path, 1, shareHelper, messengerTarget);
                    break;
                case R.id.item_instagram:
                    targetResolver.share(this, path, 1, shareHelper, instagramTarget);
                    break;
                case R.id.item_twitter:
                    targetResolver.share(this, path, 1, shareHelper, twitterTarget);
                    break;
                case R.id.item_youtube:
                    targetResolver.share(this, path, 1, shareHelper, youtubeTarget);
                    break;
            }

        }
    }
    /**
     * Routes the clicks of the views wired in this class. Most cases keep the video player, the
     * music player, isPaused and the play buttons in step, and the top bar cases close editing
     * panels in priority order.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.editor_front_video_texture_view:
                if(videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                    if(audioPath != null && audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }
                    isPaused = true;
                    if(rangeMenu.getVisibility() == View.VISIBLE) {
                        rangePlayButton.setVisibility(View.VISIBLE);
                        rangePauseButton.setVisibility(View.INVISIBLE);
                    }
                    else {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.button_play:
                // Resumes only from a paused state, restarting the music alongside the video, and
                // clears endReached so the playback handler watches for the trim end again.
                if(isPaused) {
                    videoPlayer.start();
                    if (audioPath != null) {
                        audioPlayer.start();
                    }
                    endReached = false;
                    isPaused = false;
                    playButton.setVisibility(View.GONE);
                }
                break;
            case R.id.button_share_preview:
                if(savedUri != null) {
                    String path =  OUTPUT_DIR + File.separator + DateFormat.format("yyyy-MM-dd_kk.mm.ss",saveTimestamp).toString() + ".mp4";
                    new ShareTargetResolver().share(this, path, 1, shareHelper, otherTarget);
                }
                break;
            case R.id.button_share_back:
                shareView.setVisibility(View.INVISIBLE);
                break;
            case R.id.button_share_home:
                finish();
                break;
            case R.id.button_top_back:
                // While no save is running, back closes the first open layer in this order: save
                // mask, range menu, text menu, sticker grid. Only when none of them is open does
                // it ask before finishing the activity.
                if(!isSaving) {
                    if(saveMaskView.getVisibility() == View.VISIBLE) {
                        saveMaskView.setVisibility(View.INVISIBLE);
                    }
                    else if(rangeMenu.getVisibility() == View.VISIBLE) {
                        findViewById(R.id.menu_item_sticker).performClick();
                        rangeMenu.setVisibility(View.INVISIBLE);
                        topSaveButton.setVisibility(View.VISIBLE);
                        topOkButton.setVisibility(View.INVISIBLE);
                        if(isPaused) {
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(textMenu.getVisibility() == View.VISIBLE) {
                        // Commits the text edit: the programmatic Done closes the keyboard, then
                        // the font index, text, typeface and color move from the edit field to the
                        // watermark and the top bar returns to Save.
                        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        savedFontIndex = fontIndex;
                        watermarkText.setText(editText.getText());
                        watermarkText.setTypeface(editText.getTypeface());
                        watermarkText.setTextColor(editText.getCurrentTextColor());
                        watermarkText.setVisibility(View.VISIBLE);
                        textMenu.setVisibility(View.GONE);
                        topSaveButton.setVisibility(View.VISIBLE);
                        topOkButton.setVisibility(View.INVISIBLE);
                        unselectMainMenuItems();
                    }
                    else if(stickerGrid.getVisibility() == View.VISIBLE) {
                        stickerGrid.setVisibility(View.INVISIBLE);
                    }
                    else {

                        new AlertDialog.Builder(this)
                                .setMessage("Are you sure you want to exit?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    }
                }
                break;
            case R.id.button_top_save:
                // Saving needs at least 1000 ms of trimmed video. For example, trimStart 15000 and
                // trimEnd 15800 leave 800 ms, so the user gets a toast and the trim menu opens
                // instead.
                if(trimEnd - trimStart < 1000) {
                    Toast.makeText(getApplicationContext(), R.string.error_video_too_short, Toast.LENGTH_SHORT).show();
                    trimMenuItem.performClick();
                    break;
                }
                saveVideo();
                break;
            case R.id.button_top_ok:
                // OK leaves the range menu for the sticker grid, or commits a pending text edit in
                // the same way back does.
                topOkButton.setVisibility(View.INVISIBLE);
                topSaveButton.setVisibility(View.VISIBLE);
                if(rangeMenu.getVisibility() == View.VISIBLE) {
                    stickerGrid.setVisibility(View.VISIBLE);
                    stickerMenu.setVisibility(View.VISIBLE);
                    rangeMenu.setVisibility(View.INVISIBLE);
                    if (isPaused) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
                if(textMenu.getVisibility() == View.VISIBLE) {
                    editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    savedFontIndex = fontIndex;
                    watermarkText.setText(editText.getText());
                    watermarkText.setTypeface(editText.getTypeface());
                    watermarkText.setTextColor(editText.getCurrentTextColor());
                    watermarkText.setVisibility(View.VISIBLE);
                    textMenu.setVisibility(View.GONE);
                    topSaveButton.setVisibility(View.VISIBLE);
                    topOkButton.setVisibility(View.INVISIBLE);
                    unselectMainMenuItems();
                }
                break;
            case R.id.select_music_view:
                if(videoPlayer.isPlaying())
                {
                    videoPlayer.pause();
                    if(audioPath != null && audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }
                    isPaused = true;
                    playButton.setVisibility(View.VISIBLE);
                }
                // Playback pauses before the picker opens; its reply arrives in onActivityResult
                // under request code 2.
                MusicActivity.start(this, 2);
                break;
            case R.id.button_delete_music:
                // Dropping the music restores the video's own volume and pauses the music player.
                // With audioPath null, SaveVideoTask falls back to the source audio.
                backgroundAudio = null;
                audioPath = null;
                videoPlayer.setVolume(1.0f, 1.0f);
                musicTitleView.setText("Select music");
                deleteMusicButton.setVisibility(View.INVISIBLE);
                audioPlayer.pause();
                break;
            default:
                break;
        }

    }



    @Override
    public void onBackPressed() {
        if(!isSaving) {
            if(saveMaskView.getVisibility() == View.VISIBLE) {
                saveMaskView.setVisibility(View.INVISIBLE);
            }
            else if(shareView.getVisibility() == View.VISIBLE) {
                shareView.setVisibility(View.INVISIBLE);
            }
            else if(rangeMenu.getVisibility() == View.VISIBLE) {
                findViewById(R.id.menu_item_sticker).performClick();
                rangeMenu.setVisibility(View.INVISIBLE);
                topSaveButton.setVisibility(View.VISIBLE);
                topOkButton.setVisibility(View.INVISIBLE);
                if(isPaused) {
                    playButton.setVisibility(View.VISIBLE);
                }
            }
            else if(textMenu.getVisibility() == View.VISIBLE) {
                editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                savedFontIndex = fontIndex;
                watermarkText.setText(editText.getText());
                watermarkText.setTypeface(editText.getTypeface());
                watermarkText.setTextColor(editText.getCurrentTextColor());
                watermarkText.setVisibility(View.VISIBLE);
                textMenu.setVisibility(View.GONE);
                topSaveButton.setVisibility(View.VISIBLE);
                topOkButton.setVisibility(View.INVISIBLE);
                unselectMainMenuItems();
            }
            else if(stickerGrid.getVisibility() == View.VISIBLE) {
                stickerGrid.setVisibility(View.INVISIBLE);
            }
            else {

                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        }
    }
    @Override
    protected void onStop() {
        // Ends the app-indexing action that onStart began and disconnects the client.
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Editor Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.brilano.videoeditor/http/host/path")
        );
        AppIndex.AppIndexApi.end(apiClient, viewAction);
        apiClient.disconnect();
    }
    @Override
    protected void onDestroy() {
        // Clears the static references to this activity and its ad provider. It releases and nulls
        // the video player, which the playback handler checks for, and cancels the timer so no
        // more ticks are posted.
        AdConfig.provider = null;
        sInstance = null;
        if(videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if(timerHolder != null) {
            timerHolder.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Attaches the new surface and prepares the player synchronously; the duration is valid
        // only after prepare, and trimEnd starts at the full length. Errors in any of these steps
        // are only logged, and setup continues.
        surfaceReady = true;
        try {
            Surface videoSurface = new Surface(surface);
            videoPlayer.setSurface(videoSurface);
            videoPlayer.prepare();
            duration = videoPlayer.getDuration();
            trimEnd = (int)duration;

            // When the video reaches its natural end, the player goes back to trimStart, the music
            // rewinds to 0, and the play control for the visible menu is shown.
            videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoPlayer.seekTo(trimStart);
                    if(audioPath != null) {
                        audioPlayer.pause();
                        audioPlayer.seekTo(0);
                    }
                    isPaused = true;
                    if(rangeMenu.getVisibility() == View.VISIBLE) {
                        rangePlayButton.setVisibility(View.VISIBLE);
                        rangePauseButton.setVisibility(View.INVISIBLE);
                    }
                    else {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        playButton.setEnabled(surfaceReady);
        // Every 100 ms, starting at once, the timer thread posts a message to playbackHandler; the
        // handler does not look at the message code.
        timerHolder.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                playbackHandler.sendMessage(message);
            }
        }, 0, 100);

        // When audioPending is set (the first time, and after a track is picked), playback
        // restarts from trimStart with the music from 0. Otherwise the player seeks to the
        // position saved in onPause, or to trimStart if none was saved, and waits paused.
        if(audioPending) {
            audioPending = false;
            deactivateStickers();
            videoPlayer.seekTo(trimStart);
            endReached = false;
            isPaused = false;
            videoPlayer.start();
            if(audioPath != null) {
                audioPlayer.seekTo(0);
                audioPlayer.start();
            }
            playButton.setVisibility(View.GONE);
        }
        else {
            videoPlayer.seekTo(savedPosition != -1 ? savedPosition : trimStart);
            isPaused = true;
            if(rangeMenu.getVisibility() == View.VISIBLE) {
                rangePlayButton.setVisibility(View.VISIBLE);
                rangePauseButton.setVisibility(View.INVISIBLE);
            }
            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }
    /**
     * Returning true tells the TextureView to release the SurfaceTexture itself; surfaceReady goes
     * false until a new surface arrives.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surfaceReady = false;
        return true;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private RenderScriptBlurEffect backgroundBlur;

    /**
     * Set in onSurfaceTextureAvailable and cleared when the texture is destroyed; the play
     * button's enabled state follows it.
     */
    private boolean surfaceReady = false;
    /**
     * Created with the activity. It gets its source in setupPreview and is prepared once the
     * surface exists; onDestroy releases and nulls it.
     */
    private MediaPlayer videoPlayer = new MediaPlayer();
    /**
     * The play buttons act only when this is true, and every pause path, the completion listener
     * and the trim-end stop set it.
     */
    private boolean isPaused = true;
    ImageButton playButton;
    /**
     * Runs its tasks on its own thread, so it only posts messages and leaves all player and view
     * work to playbackHandler.
     */
    private Timer timerHolder = new Timer();

    // Polled by the timer: shows each sticker only inside its time range and stops playback at the trim end.
    Handler playbackHandler = new Handler()
    {
        // The handler is created while the activity object is constructed, so it uses that
        // thread's looper and this code runs there, not on the timer thread. While playing, a row
        // at 10 to 50 on a 60000 ms video shows its sticker from 6000 to 30000 ms and hides it
        // otherwise. The trim-end stop fires once per play through endReached, and the trimStart
        // != trimEnd check keeps it idle while both are still 0 before the duration is known.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(videoPlayer != null && videoPlayer.isPlaying() && !endReached)
            {
                for(int i = 0; i < rangeContainer.getChildCount(); i++)
                {
                    View item = rangeContainer.getChildAt(i);
                    RangeSeekBar slider = item.findViewById(R.id.item_sticker_range_seek_bar);
                    int startMs =  (int)(duration * slider.getCurrentRange()[0] / 100);
                    int endMs =  (int)(duration * slider.getCurrentRange()[1] / 100);
                    if(videoPlayer.getCurrentPosition() >= startMs && videoPlayer.getCurrentPosition() <= endMs){
                        if(stickerViews.get(i).getVisibility() != View.VISIBLE) {
                            stickerViews.get(i).setVisibility(View.VISIBLE);
                        }

                    }
                    else {

                        stickerViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }

            if(videoPlayer != null && videoPlayer.getCurrentPosition() >= trimEnd &&  trimStart != trimEnd && !endReached) {
                endReached = true;
                videoPlayer.pause();
                videoPlayer.seekTo(trimStart);
                if(audioPath != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    audioPlayer.seekTo(0);
                }
                isPaused = true;
                if(rangeMenu.getVisibility() == View.VISIBLE) {
                    rangePlayButton.setVisibility(View.VISIBLE);
                    rangePauseButton.setVisibility(View.INVISIBLE);
                }
                else {
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * Blurred asset background prepared once per save. bgBitmap stays non-null only while an asset
     * background is chosen, which tells the draw callback to use blurBitmap.
     */
    Bitmap blurBitmap;
    Bitmap bgBitmap;

}
