/*
 * Shows one saved video on loop, titled by its track or its file name, and lets the user replace
 * the music, share the video or delete it. The video and the name of its source flow arrive as
 * intent extras. A music change goes to MusicActivity for a result and then to the presenter.
 * showLoading and onProcessed are the PreviewView calls that pause playback and then replay the
 * current video. A successful change swaps in the returned video and writes it back into the
 * intent.
 */
package com.prirovik.videoeditor.funimate.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Audio;
import com.prirovik.share.ShareActivity;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.base.CalligraphyActivity;
import com.prirovik.videoeditor.funimate.prefs.FunimatePreferences;
import com.prirovik.videoeditor.funimate.preview.callback.PreviewView;
import com.prirovik.videoeditor.funimate.preview.presenter.PreviewPresenter;
import com.prirovik.videoeditor.funimate.preview.presenter.PreviewPresenterImpl;
import com.prirovik.videoeditor.funimate.storage.BaseDatabase;
import com.prirovik.videoeditor.funimate.tracking.DeleteVideoAnalytics;
import com.prirovik.videoeditor.funimate.tracking.PreviewMusicAnalytics;
import com.prirovik.videoeditor.funimate.tracking.ShareAnalytics;
import com.prirovik.videoeditor.funimate.tracking.VideoCreatedAnalytics;
import com.prirovik.videoeditor.funimate.util.AppUtils;
import com.videoeditor.videomaker.R;

import java.io.File;

/**
 * Plays a saved video and offers to change its music, share it or delete it. "from" names the flow
 * that made or picked the video (FROM_EFFECT_VIDEO, FROM_MUSIC_VIDEO, ...) for the trackers.
 */
public class PreviewActivity extends CalligraphyActivity implements PreviewView, View.OnClickListener {
    private static final String EXTRA_VIDEO = "video";
    private static final String EXTRA_FROM = "from";
    /**
     * Request code matched in onActivityResult to pick out the music picker's result.
     */
    private static final int REQUEST_MUSIC = 1;

    private VideoView videoView;
    private TextView titleView;
    private View loadingView;
    private MyVideo video;
    private String from;
    private PreviewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Read from the intent rather than from saved state, so onProcessed must keep the intent's
        // extra current.
        video = (MyVideo) getIntent().getSerializableExtra(EXTRA_VIDEO);
        from = getIntent().getStringExtra(EXTRA_FROM);
        presenter = new PreviewPresenterImpl(this);

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, since VideoView exposes its
                // MediaPlayer only through this callback.
                mp.setLooping(true);
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        loadingView = findViewById(R.id.load_progress_view);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.preview_music).setOnClickListener(this);
        findViewById(R.id.preview_share).setOnClickListener(this);
        findViewById(R.id.preview_delete).setOnClickListener(this);
        playVideo();

        // Runs only on first creation. A recreated activity, such as after rotation, gets a saved
        // state bundle and skips both the created tracking and the automatic share screen.
        if (savedInstanceState == null) {
            VideoCreatedAnalytics.trackCreated(from);
            if (new FunimatePreferences(this).getAutoShowShare().get()) {
                ShareActivity.start(this, video.getVideoFilePath());
            }
        }
    }

    private void playVideo() {
        Audio audio = video.getAudio();
        // The title falls back to the file's name when the video has no track, e.g. "/x/clip.mp4"
        // shows "clip.mp4".
        titleView.setText(audio != null ? audio.getTitle() : new File(video.getVideoFilePath()).getName());
        videoView.setVideoPath(video.getVideoFilePath());
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.preview_music:
                PreviewMusicAnalytics.trackPreviewSource(from);
                MusicActivity.start(this, REQUEST_MUSIC);
                break;
            case R.id.preview_share:
                ShareAnalytics.trackShareClick();
                ShareActivity.start(this, video.getVideoFilePath());
                break;
            case R.id.preview_delete:
                // Playback stops before the file is deleted. Then the database record keyed by the
                // file path is removed, and a media scan is run on the same path.
                presenter.markDeleteClicked();
                DeleteVideoAnalytics.trackSource(from);
                videoView.stopPlayback();
                AppUtils.deleteFile(video.getVideoFilePath());
                BaseDatabase.getInstance().getRecordDao().deleteById(video.getVideoFilePath());
                AppUtils.scanMediaFile(this, video.getVideoFilePath());
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (result not OK) leaves the video untouched; the picked track comes in
        // the "MUSIC" extra.
        if (requestCode == REQUEST_MUSIC && resultCode == Activity.RESULT_OK) {
            presenter.applyAudio((Audio) data.getSerializableExtra("MUSIC"), video);
        }
    }

    @Override
    public void showLoading() {
        // Pauses playback; onProcessed restarts it through playVideo whatever the outcome.
        videoView.pause();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProcessed(boolean success, MyVideo myVideo) {
        loadingView.setVisibility(View.GONE);
        if (success) {
            AppUtils.scanMediaFile(this, myVideo.getVideoFilePath());
            video = myVideo;
            // Keeps the intent in step with the new video, since onCreate reads the video from the
            // intent when the activity is recreated.
            getIntent().putExtra(EXTRA_VIDEO, video);
        }
        // Runs on failure too, restarting the old video that showLoading paused.
        playVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.release();
    }

    /**
     * Entry point; from is passed on unchanged to the created, music and delete trackers.
     */
    public static void start(Context context, MyVideo video, String from) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }
}
