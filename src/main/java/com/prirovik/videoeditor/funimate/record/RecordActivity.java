/*
 * Runs a camera recording screen that can play a chosen music track while recording, caps each
 * take at the track's length scaled by a speed mode, and hands the result to the effects editor.
 * onCreate reads the Audio extra and resolves it to a playable path from an internal id, a local
 * uri or a download. Each onResume builds a fresh camera view with a new output path, and the
 * record and stop buttons drive that view through start and pause. After a stop, the camera's
 * finished callback leads to a size check, a speed conversion unless the speed is normal, frame
 * extraction by VideoFrameProcessor and a hand-off through EffectState to EffectActivity. The
 * fields maxRecordMs, audioDuration, pendingAudioPath and stopped carry state between these
 * callbacks, so the order in which they are set matters.
 */
package com.prirovik.videoeditor.funimate.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.videoeditor.videomaker.R;
import com.prirovik.camerafilter.CameraFilter;
import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.music.client.RequestFactory;
import com.prirovik.music.player.FilePlayer;
import com.prirovik.music.player.PlayerListenerAdapter;
import com.prirovik.videoeditor.funimate.MediaFiles;
import com.prirovik.videoeditor.funimate.api.beans.MusicAdoptionLog;
import com.prirovik.videoeditor.funimate.base.ActionBar;
import com.prirovik.videoeditor.funimate.base.BaseFragmentActivity;
import com.prirovik.videoeditor.funimate.effect.EffectActivity;
import com.prirovik.videoeditor.funimate.effect.core.EffectState;
import com.prirovik.videoeditor.funimate.error.AppException;
import com.prirovik.videoeditor.funimate.prefs.FunimatePreferences;
import com.prirovik.videoeditor.funimate.record.speed.SimpleSpeedConverter;
import com.prirovik.videoeditor.funimate.record.speed.SpeedControl;
import com.prirovik.videoeditor.funimate.record.speed.SpeedConverter;
import com.prirovik.videoeditor.funimate.record.speed.SpeedListener;
import com.prirovik.videoeditor.funimate.record.processor.ProcessorChain;
import com.prirovik.videoeditor.funimate.record.c.BackgroundThreadHelper;
import com.prirovik.videoeditor.funimate.record.c.Mp3Files;
import com.prirovik.videoeditor.funimate.record.d.RecordCallback;
import com.prirovik.videoeditor.funimate.record.d.RecordStateListener;
import com.prirovik.videoeditor.funimate.record.filters.NoFilterItem;
import com.prirovik.videoeditor.funimate.record.widgets.SpeedyLayout;
import com.prirovik.videoeditor.funimate.record.widgets.SpeedyProgressDialog;
import com.prirovik.videoeditor.funimate.tracking.FilterAnalytics;
import com.prirovik.videoeditor.funimate.views.FunProgressView;
import com.prirovik.videoeditor.funimate.widgets.CommonDialog;
import com.prirovik.videoeditor.funimate.widgets.messages.TextToast;
import com.prirovik.videorecorder.bitmaprecorder.processing.VideoFrameProcessor;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;
import com.prirovik.videorecorder.gl.GlRecorderCallback;
import com.prirovik.zenutilis.FileUtils;
import com.prirovik.zenutilis.SLogger;
import com.prirovik.zenutilis.errors.ErrorReporter;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RecordActivity extends BaseFragmentActivity implements CameraEventListener, RecordCallback, RecordStateListener, GlRecorderCallback {

    /**
     * 1024 * 20 = 20480 bytes; processRecordedFile rejects a recording whose length is not
     * strictly larger than this, so a file of exactly 20480 bytes still counts as a record error.
     */
    private static final long MIN_VALID_FILE_SIZE = 1024 * 20; // 20K

    /**
     * Main-thread handler from BackgroundThreadHelper; startCountdown posts the auto-stop runnable
     * on it and cancelTimer removes that runnable.
     */
    private Handler handler;

    private FilePlayer audioPlayer;
    private FunProgressView progressView;

    private ViewGroup recordContainer;
    private RecyclerView filterList;

    private View filterPanel;
    private View cameraSwitchButton;
    private View recordButton;
    private View stopButton;
    private View timeLapseView;
    private View filterSwitchButton;

    private TextView titleView;

    /**
     * Length of a take in ms; 0 means not yet known. It is set from the audio duration, rescaled
     * by applySpeedMode, or filled in from the player's onStart when it is still below 1.
     */
    private long maxRecordMs;

    /**
     * Pending auto-stop task; non-null only while a countdown is scheduled, which keeps
     * startCountdown from posting a second one.
     */
    private Runnable stopRunnable;

    private CameraView cameraView;

    private boolean portrait = true;
    private boolean faceFront;

    private Audio audio; // selected audio, null when none
    private String pendingAudioPath; // audio path played while recording
    private AudioLoader downloader; // to download audio
    private String audioId; // audio file path or audio id

    /**
     * Kept so that a camera view rebuilt in setupCamera starts with the filter the user last
     * picked.
     */
    private CameraFilter currentFilter = NoFilterItem.NONE;

    private String outputDir;
    /**
     * Path of the current take; onFileSaved replaces it with the speed-converted file before
     * frames are extracted.
     */
    private String outputPath;

    /**
     * Set by stopRecording and cleared by handleRecordResult; onRecordingFinished only acts while it
     * is true, and resumeCamera skips rebuilding the camera while it is true.
     */
    private boolean stopped;

    private FunimatePreferences cameraSettings;
    private MediaInfo audioInfo;

    /**
     * Unscaled track length in ms, kept apart from maxRecordMs so that switching speed modes
     * always scales from the original value and not from an already-scaled one.
     */
    private long audioDuration;

    private ProcessorChain processorChain;

    private SpeedyLayout speedyLayout;
    private SpeedListener videoSpeedConverter;

    private int speedMode; // 0 epic, 1 slow, 2 norm, 3 fast, 4 lapse
    private SpeedyProgressDialog progressDialog;

    private SpeedControl audioSpeedConverter;

    /**
     * Audio must be read and resolved before the views that show its title are used, and
     * selectAudio() needs titleView, so initViews runs before selectAudio().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Window features must be requested before setContentView is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen from sleeping during long takes that no touch interrupts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        readAudioExtra();
        handler = BackgroundThreadHelper.getMainHandler();

        cameraSettings = new FunimatePreferences(this);
        // Front camera is the default until switchCamera saves a different choice in the
        // preferences.
        faceFront = cameraSettings.getFaceFront().getOr(true);

        setContentView(R.layout.activity_record);
        initViews();

        logMusicAdoption(audio);
        selectAudio(audio);

        getFunActionBar().hide();
        audioSpeedConverter = new SpeedConverter(this);
        videoSpeedConverter = new SimpleSpeedConverter(this);
        // Mode 2 is normal speed: processRecordedFile then goes straight to frame extraction with
        // no video conversion.
        speedMode = 2;
    }

    private void prepareOutputPath() {
        // A fresh timestamp directory on each camera setup gives every take its own output file.
        outputDir = MediaFiles.getTimestamp();
        try {
            outputPath = MediaFiles.getRecordPath(outputDir);
        } catch (final AppException e) {
            TextToast.showResId(R.string.media_mounted_exception);
            ErrorReporter.report(e);
            finish();
            return;
        }
        // The camera writes into the parent directory, so a missing parent is treated like an
        // empty path and ends the screen.
        if (TextUtils.isEmpty(outputPath) || !new File(outputPath).getParentFile().exists()) {
            ErrorReporter.report(new RuntimeException("Create outputPath failed"));
            TextToast.showResId(R.string.record_path_error);
            finish();
        }
    }

    private void setupCamera() {
        // The old view is detached from both callbacks before removal so that late events from it
        // do not reach this activity.
        if (cameraView != null) {
            cameraView.setCameraViewCallback(null);
            cameraView.setVideoRecorderCallback(null);
            recordContainer.removeView(cameraView);
        }
        prepareOutputPath();
        // Inflated with attachToRoot false and added at index 0, so the preview sits below the
        // buttons and panels in the same container.
        cameraView = (CameraView) LayoutInflater.from(RecordActivity.this).inflate(R.layout.record_camera_view, recordContainer, false);
        recordContainer.addView(cameraView, 0);
        cameraView.setPortrait(portrait);
        cameraView.setFaceFront(faceFront);
        cameraView.setCameraViewCallback(RecordActivity.this);
        cameraView.setVideoRecorderCallback(RecordActivity.this);
        // The output path and the filter are passed together, so prepareOutputPath must run before
        // this line.
        cameraView.init(new FilterItem(outputPath, currentFilter));
        cameraSwitchButton.setVisibility(View.VISIBLE);
        filterSwitchButton.setVisibility(View.VISIBLE);
        timeLapseView.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
    }

    /**
     * Binds the buttons and panels and leaves every control invisible; setupCamera and
     * onStateChanged show them once the camera can record.
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.title);

        recordContainer = (ViewGroup) findViewById(R.id.record_container);
        progressView = (FunProgressView) recordContainer.findViewById(R.id.progress);
        progressView.finish();
        progressView.setVisibility(View.GONE);

        speedyLayout = (SpeedyLayout) findViewById(R.id.speedy_layout);
        speedyLayout.setClickListener(speedyClickListener);

        recordButton = findViewById(R.id.record_button);
        // The button swaps itself for the stop button before checking readiness, so the stop
        // button shows even if the camera cannot start yet.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                checkRecordReady();
            }
        });

        stopButton = findViewById(R.id.record_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
        stopButton.setVisibility(View.GONE);

        timeLapseView = findViewById(R.id.time_lapse);

        cameraSwitchButton = findViewById(R.id.camera_switch);
        cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        filterPanel = findViewById(R.id.filter_select);
        filterList = (RecyclerView) filterPanel.findViewById(R.id.filter_container);
        filterPanel.setVisibility(View.GONE);
        initFilterList();

        filterSwitchButton = findViewById(R.id.filter_switch);
        filterSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterAnalytics.trackFilterClick();
                // The record button is hidden while the filter panel is open; closing the panel,
                // by tapping it or pressing back, shows the button again.
                recordButton.setVisibility(View.INVISIBLE);
                filterPanel.setVisibility(View.VISIBLE);
            }
        });

        recordButton.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        cameraSwitchButton.setVisibility(View.INVISIBLE);
        filterSwitchButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The new facing is saved to preferences so the next launch opens on it; hide followed by show
     * restarts the preview with that camera.
     */
    private void switchCamera() {
        if (cameraView != null) {
            faceFront = !faceFront;
            cameraSettings.getFaceFront().put(faceFront);
            cameraView.setFaceFront(faceFront);
            cameraView.hide();
            cameraView.show();
        }
    }

    private void initFilterList() {
        // A tap on the panel background closes it and restores the record button, the same as the
        // back key does.
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordButton.setVisibility(View.VISIBLE);
                filterPanel.setVisibility(View.GONE);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        // FILTERS[0] is the entry passed to the adapter at start.
        final FilterAdapter adapter = new FilterAdapter(getApplicationContext(), FilterAdapter.FILTERS[0]);
        filterList.setAdapter(adapter);
        adapter.setOnFilterSelectedListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(CameraFilter filter) {
                // The list is refreshed before the filter is applied so the selection mark moves
                // at once.
                adapter.notifyDataSetChanged();
                currentFilter = filter;
                if (cameraView != null) {
                    ((GLCameraView) cameraView).setFilter(filter);
                }
            }
        });
    }

    /**
     * A missing or wrong extra leaves audio null, which selectAudio() treats as recording without
     * music.
     */
    private void readAudioExtra() {
        try {
            audio = (Audio) getIntent().getSerializableExtra("AUDIO");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupActionBar() {
        // COVER style lays the action bar over the camera preview; onCreate hides it anyway, and
        // it is used for the wait indicator.
        getFunActionBar().setActionBarLayout(R.layout.record_action_bar);
        getFunActionBar().setLayoutStyle(ActionBar.LayoutStyle.COVER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is rebuilt on every resume, since onStop has already released the player and
        // the countdown.
        resumeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the player and the countdown here means a take interrupted by leaving the
        // screen neither keeps playing music nor auto-stops later.
        releaseAudioPlayer();
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseDownloader();
        if (processorChain != null) {
            processorChain.cancel();
            processorChain = null;
        }
        clearFrameCache();
        if (audioSpeedConverter != null) {
            audioSpeedConverter.cancel();
        }

        if (videoSpeedConverter != null) {
            videoSpeedConverter.cancel();
        }
    }

    /**
     * While stopped is true a finished recording is still being awaited, and rebuilding the camera
     * would replace the output path it is written to.
     */
    private void resumeCamera() {
        if (!stopped) {
            setupCamera();
        }
    }

    private void clearFrameCache() {
        // The directory is deleted on a background thread so onDestroy does not wait on file I/O.
        BackgroundThreadHelper.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteDir(MediaFiles.getRecordDir(null).getAbsolutePath(), false);
                } catch (final AppException e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }

    private void cancelTimer() {
        if (stopRunnable != null) {
            handler.removeCallbacks(stopRunnable);
            stopRunnable = null;
        }
        // Resets the bar to empty and hides it, so the next countdown animates again from 0.
        progressView.setProgress(0f);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Order matters: stopped is set before pausing so the later onRecordingFinished callback is
     * handled; audio stops before the camera pauses.
     */
    private void stopRecording() {
        timeLapseView.setVisibility(View.GONE);
        cancelTimer();

        recordButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        // Button states are reset before this check, so a stop tap while nothing is recording
        // still restores the idle controls.
        if (!cameraView.isRecording()) return;

        stopped = true;
        getFunActionBar().showWaitIndicator();
        releaseAudioPlayer();
        cameraView.pauseRecording(true);
    }

    /**
     * Clearing stopped first lets the next onResume rebuild the camera even if processing later
     * fails.
     */
    private void handleRecordResult(boolean success) {
        stopped = false;
        getFunActionBar().hideWaitIndicator();
        if (!success) {
            showRecordError();
        } else {
            processRecordedFile();
        }
    }

    /**
     * Any earlier dialog is dismissed and a new one shown at 0%; onProgress maps the processor's
     * 0..1 fraction to 0..100, so 0.42 shows 42.
     */
    private void composeFrames() {
        dismissProgress();
        showProgress();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(0);
        }
        final VideoFrameProcessor videoFrameProcessor = new VideoFrameProcessor();
        videoFrameProcessor.setListener(new VideoFrameProcessor.ProgressListener() {
            @Override
            public void onError(Exception e) {
                dismissProgress();
                TextToast.showResId(R.string.record_frames_error);
                ErrorReporter.report(e);
            }

            @Override
            public void onProgress(double progress) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress((int) (100 * progress));
                }
            }

            @Override
            public void onComplete(int width, int height, long duration, List<ExtractedFrame> segments) {
                // Size, duration, frames and the selected audio are placed in the EffectState
                // singleton before EffectActivity starts; this activity then finishes.
                dismissProgress();
                EffectState.getInstance().setWidth(width);
                EffectState.getInstance().setHeight(height);
                EffectState.getInstance().setDuration(duration);
                EffectState.getInstance().setSegments(segments);
                EffectState.getInstance().setAudio(audio);
                EffectActivity.start(RecordActivity.this);
                RecordActivity.this.finish();
            }
        });

        // Only one segment is passed: the single file of this take.
        List<String> videoSegments = Arrays.asList(new String[]{outputPath});

        // The frames directory is created if absent and then emptied, so only the new timestamped
        // subdirectory from this take is left in it.
        File frameParentDir = new File(getFilesDir(), "frames");
        if (!frameParentDir.exists()) {
            frameParentDir.mkdirs();
        }
        FileUtils.deleteDir(frameParentDir.getAbsolutePath(), false);
        File frameDir = new File(frameParentDir, String.valueOf(System.currentTimeMillis()));
        if (!frameDir.exists()){
            frameDir.mkdirs();
        }
        videoFrameProcessor.prepare(videoSegments, frameDir.getAbsolutePath(), 640, 3);
    }

    private void showRecordError() {
        TextToast.showResId(R.string.record_error);
    }


    /**
     * Camera and filter switching and the speed picker are hidden for the whole take; true is
     * passed only when no audio was selected.
     */
    private void startRecording() {
        cameraSwitchButton.setVisibility(View.GONE);
        filterSwitchButton.setVisibility(View.GONE);
        speedyLayout.setVisibility(View.GONE);
        cameraView.startRecording(audio == null);
    }

    /**
     * Starts playback of pendingAudioPath together with the countdown; with no audio no countdown
     * starts here, so the take lasts until stop is pressed.
     */
    private void startTimedRecord() {
        if (audio != null) {
            releaseAudioPlayer();
            // pendingAudioPath may point to a speed-converted copy set by onConverted rather than
            // to the original track.
            playAudioTrack(pendingAudioPath);
            startCountdown();
        }
    }

    private void startCountdown() {
        // maxRecordMs is 0 for internal audio until the player's onStart supplies the track
        // length; this guard waits for that, and stopRunnable == null keeps only one timer.
        if (stopRunnable == null && maxRecordMs >= 1) {
            stopRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared before stopRecording runs so that cancelTimer inside it skips
                    // removing a callback that has already fired.
                    stopRunnable = null;
                    stopRecording();
                }
            };
            // The bar fills from 0 to 1 over the same maxRecordMs, e.g. 15000 ms in slow mode for
            // a 30000 ms track, so it is full when the auto-stop fires.
            handler.postDelayed(stopRunnable, maxRecordMs);
            progressView.setVisibility(View.VISIBLE);
            progressView.animateProgress(1f, (int) maxRecordMs);
        }
    }

    private void composeAndEdit() {
        composeFrames();
    }

    @Override
    public void onBackPressed() {
        // Pressing back during a download cancels it, drops the audio and leaves the screen, since
        // recording needs the track.
        if (downloader != null) {
            getFunActionBar().hideWaitIndicator();
            releaseDownloader();
            audio = null;
            finish();
        } else if (filterPanel.getVisibility() == View.VISIBLE) {
            recordButton.setVisibility(View.VISIBLE);
            filterPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                closeActivity();
                break;
            // The action bar's right item is consumed but does nothing here.
            case R.id.action_bar_right:
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Sets the title from the audio and resolves its path into audioId, then copies that into
     * pendingAudioPath as the unconverted default for playback.
     */
    public void selectAudio(Audio audio) {
        this.audio = audio;

        if (audio != null) {
            resolveAudio(audio);
            SLogger.logVerboseFormat("RecordActivity record title %s", audio.getTitle());
            titleView.setText(audio.getTitle());
        } else {
            titleView.setText("");
        }

        pendingAudioPath = audioId;
    }

    private void resolveAudio(Audio audio) {
        // Internal audio keeps only its id and never reaches loadAudioDuration, so maxRecordMs
        // stays 0 until the player reports the length.
        if (TextUtils.equals(audio.getAudioFile().getType(), "internal-audio")) {
            audioId = audio.getAudioFile().getId();
        } else if (LocalAudio.isLocal(audio)) {
            audioId = audio.getAudioFile().getUri();
            loadAudioDuration(this.audio, audioId);
        } else {
            getFunActionBar().showWaitIndicator();
            // For remote audio load() returns the target path at once while the download runs;
            // onAudioLoaded later reads the duration or ends the screen on failure.
            downloader = new AudioLoader(audio);
            downloader.setListener(new AudioLoader.AudioLoadListener() {
                @Override
                public void onAudioLoaded(boolean success, Audio audio, String path) {
                    getFunActionBar().hideWaitIndicator();
                    SLogger.logInfoFormat("RecordActivity download audio %b", success);
                    downloader = null;
                    if (!success) {
                        RecordActivity.this.audio = null;
                        TextToast.showResId(R.string.music_download_error);
                        finish();
                        return;
                    }
                    loadAudioDuration(RecordActivity.this.audio, path);
                }
            });
            audioId = downloader.load();
        }
    }

    private void loadAudioDuration(final Audio audio, final String path) {
        final MediaApi api = new MediaApi();
        audioInfo = api.getAudioInfo(path);
        if (audioInfo != null) {
            // The media info gives seconds and is converted to ms, e.g. 12.5 s becomes 12500.
            maxRecordMs = (long) (audioInfo.getDuration() * 1000.0);
        } else if (LocalAudio.isLocal(audio) && audio.getDuration() > 0) {
            maxRecordMs = audio.getDuration();
        }

        // Copied after the branches, so when neither branch sets a value it takes whatever
        // maxRecordMs already held.
        audioDuration = maxRecordMs;
    }

    private void releaseDownloader() {
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    private void playAudioTrack(String path) {
        audioPlayer = new FilePlayer(path);
        audioPlayer.setListener(new PlayerListenerAdapter() {
            @Override
            public void onStart(int duration) {
                // Only fills in a length that is still unknown; a duration already set by
                // loadAudioDuration or applySpeedMode is left untouched.
                if (maxRecordMs < 1) {
                    maxRecordMs = duration;
                    startCountdown();
                }
            }
        });
        audioPlayer.play();
    }

    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    public void onStateChanged(boolean recordable, boolean recording) {
        SLogger.logVerboseFormat("camera view state update: recordable %b , recording %b", recordable, recording);
        // Neither recordable nor recording: all controls hide and any countdown and music stop, so
        // nothing outlives the lost camera state.
        if (!recordable && !recording) {
            recordButton.setVisibility(View.INVISIBLE);
            stopButton.setVisibility(View.INVISIBLE);
            cameraSwitchButton.setVisibility(View.INVISIBLE);
            filterSwitchButton.setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.INVISIBLE);
            cancelTimer();
            releaseAudioPlayer();

            setTouchBlocked(false);
        } else if (recordable && !recording) {
            recordButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.INVISIBLE);
            cameraSwitchButton.setVisibility(View.VISIBLE);
            filterSwitchButton.setVisibility(View.VISIBLE);
        } else if (recording) {
            recordButton.setVisibility(View.INVISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            cameraSwitchButton.setVisibility(View.INVISIBLE);
            filterSwitchButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError(Exception e) {
        // A missing camera makes the screen try the other facing; other camera errors end the
        // screen.
        if (e instanceof CameraNotFoundException) {
            switchCamera();
        } else if (e instanceof CameraException) {
            TextToast.showResId(R.string.record_camera_error);
            finish();
        }
    }

    /**
     * Launches for a result; the "AUDIO" key matches the one readAudioExtra reads.
     */
    public static void start(Activity activity, final Audio audio, int requestCode) {
        final Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra("AUDIO", audio);
        activity.startActivityForResult(intent, requestCode);
    }

    private void checkRecordReady() {
        // Starts only when the preview is running and no take is in progress, so extra taps cannot
        // start a second recording.
        if (cameraView.isPreviewing() && !cameraView.isRecording()) {
            startRecording();
        }
    }

    @Override
    public void onRecordingStarted() {
        timeLapseView.setVisibility(View.VISIBLE);
        startTimedRecord();
    }

    @Override
    public void onRecordingFinished(boolean success) {
        SLogger.logVerboseFormat("onVideoRecorderCompleted %b", success);
        // Results that arrive without a prior stopRecording are ignored; only a stop started by
        // the user or the timer leads to processing.
        if (stopped) {
            handleRecordResult(success);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SLogger.logVerboseFormat("onConfigurationChanged %d", newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        if (cameraView != null) {
            cameraView.setPortrait(portrait);
        }
    }

    private void logMusicAdoption(final Audio audio) {
        // Only non-local tracks are logged; a failed delivery is written to the log and the screen
        // carries on.
        if (audio != null && !LocalAudio.isLocal(audio)) {
            final BaseRequest request = RequestFactory.logRequest(
                    new MusicAdoptionLog(audio.getType(), audio.getId()),
                    new BaseRequest.CompletionListener() {
                        @Override
                        public void onCompleted(BaseRequest request, HttpResult result) {
                            if (!result.isDeliverable()) {
                                SLogger.logError(result.getErrorCode().toString());
                            }
                        }
                    });
            request.execute();
        }
    }

    private SpeedyLayout.SpeedListener speedyClickListener = new SpeedyLayout.SpeedListener() {
        @Override
        public void onSpeedSelected(final View button) {
            final int id = button.getId();
            // A non-normal speed on an mp3 file with a known audioId shows a dialog first; any
            // other case applies the mode right away, converting the audio only when there is an
            // audioId.
            if (audioId != null && Mp3Files.isMp3File(audioId) && id != R.id.norm) {
                final CommonDialog dialog = new CommonDialog(RecordActivity.this);
                dialog.setTitle(R.string.app_name);
                dialog.setContentText(R.string.record_speedy_big_file_message);
                dialog.setCancelText(R.string.record_speedy_dialog_cancel);
                dialog.setOkText(R.string.record_speedy_dialog_ok);
                dialog.setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel() {
                        // Cancel still applies the mode and converts the audio.
                        applySpeedMode(id, true);
                    }

                    @Override
                    public void onOk() {
                        // Ok applies the mode without converting the audio, so pendingAudioPath
                        // stays the same, and starts recording at once.
                        recordButton.setVisibility(View.GONE);
                        stopButton.setVisibility(View.VISIBLE);
                        applySpeedMode(id, false);
                        checkRecordReady();
                    }
                });
                dialog.show();
            } else {
                applySpeedMode(id, audioId != null);
            }
        }
    };

    /**
     * Scales maxRecordMs from audioDuration and, when notify is true, asks for a speed-converted
     * audio copy. For a 30000 ms track: epic 10000, slow 15000, normal 30000, fast 60000, lapse
     * 90000. Each audio conversion here is undone on the video in processRecordedFile by the
     * opposite call with the same argument.
     */
    private void applySpeedMode(final int buttonId, final boolean notify) {
        switch (buttonId) {
            case R.id.epic:
                speedMode = 0;
                maxRecordMs = audioDuration / 3;
                if (notify) {
                    audioSpeedConverter.accelerate(audioId, 2);
                }
                break;
            case R.id.slow:
                speedMode = 1;
                maxRecordMs = audioDuration / 2;
                if (notify) {
                    audioSpeedConverter.accelerate(audioId, 1);
                }
                break;
            case R.id.norm:
                speedMode = 2;
                // Normal speed goes back to the unconverted path, dropping any copy stored earlier
                // by onConverted.
                pendingAudioPath = audioId;
                maxRecordMs = audioDuration;
                break;
            case R.id.fast:
                speedMode = 3;
                maxRecordMs = audioDuration * 2;
                if (notify) {
                    audioSpeedConverter.decelerate(audioId, 1);
                }
                break;
            case R.id.lapse:
                speedMode = 4;
                maxRecordMs = audioDuration * 3;
                if (notify) {
                    audioSpeedConverter.decelerate(audioId, 2);
                }
                break;
        }
    }

    @Override
    public void onConvertStarted() {
        dismissProgress();
        showProgress();
    }

    private void dismissProgress() {
        // Skipped while finishing; a failed dismiss is reported rather than thrown.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (final Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    private void showProgress() {
        // A new non-cancelable dialog replaces the reference each time; callers dismiss the old
        // one first.
        if (!isFinishing()) {
            progressDialog = new SpeedyProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onConverted(String convertedPath) {
        dismissProgress();
        // The converted copy becomes the track that startTimedRecord plays on the next take.
        this.pendingAudioPath = convertedPath;
    }

    @Override
    public void onConvertFailed() {
        dismissProgress();
        TextToast.showResId(R.string.record_error);
    }

    private void processRecordedFile() {
        final File recordedFile = new File(outputPath);
        // Modes 0 and 1 decelerate the video and modes 3 and 4 accelerate it, the opposite of the
        // audio conversion, by the same argument; their result returns through onFileSaved.
        if (recordedFile.exists() && recordedFile.length() > MIN_VALID_FILE_SIZE) {
            switch (speedMode) {
                case 0:
                    videoSpeedConverter.decelerate(outputPath, 2);
                    break;
                case 1:
                    videoSpeedConverter.decelerate(outputPath, 1);
                    break;
                case 2:
                    composeAndEdit();
                    break;
                case 3:
                    videoSpeedConverter.accelerate(outputPath, 1);
                    break;
                case 4:
                    videoSpeedConverter.accelerate(outputPath, 2);
                    break;
            }
        } else {
            showRecordError();
        }
    }

    @Override
    public void onFileSaved(String outputPath) {
        // The converted file takes the place of the raw take, so composeFrames extracts frames
        // from it.
        this.outputPath = outputPath;
        composeAndEdit();
    }

    @Override
    public void onSaveFailed() {
        TextToast.showResId(R.string.record_error);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the Calligraphy library so that the views of this screen
        // get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
