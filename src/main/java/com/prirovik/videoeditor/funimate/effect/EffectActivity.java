/*
 * Shows a recorded clip with a horizontal list of effects, and lets the user preview, seek, apply
 * or remove an effect, then export the result. All input is read from the EffectState singleton.
 * If width, height, duration or frames are missing, the activity finishes before any
 * EffectPresenter exists. Otherwise the presenter receives this activity and drives playback and
 * export, and the view methods implemented here update the seek bar, the export dialog and the
 * preview screen. onDestroy releases the presenter, clears EffectState and deletes the recording
 * directory in the background.
 */
package com.prirovik.videoeditor.funimate.effect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.videoeditor.videomaker.R;
import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.MediaFiles;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.base.CalligraphyActivity;
import com.prirovik.videoeditor.funimate.effect.adapter.EffectListAdapter;
import com.prirovik.videoeditor.funimate.effect.model.Effect;
import com.prirovik.videoeditor.funimate.effect.presenter.EffectCatalog;
import com.prirovik.videoeditor.funimate.effect.presenter.EffectPresenter;
import com.prirovik.videoeditor.funimate.effect.core.EffectState;
import com.prirovik.videoeditor.funimate.effect.view.EffectItem;
import com.prirovik.videoeditor.funimate.effect.view.EffectRecordView;
import com.prirovik.videoeditor.funimate.effect.widget.EffectSeekBar;
import com.prirovik.videoeditor.funimate.error.AppException;
import com.prirovik.videoeditor.funimate.preview.PreviewActivity;
import com.prirovik.videoeditor.funimate.prefs.FunimatePreferences;
import com.prirovik.videoeditor.funimate.record.c.BackgroundThreadHelper;
import com.prirovik.videoeditor.funimate.record.widgets.SpeedyProgressDialog;
import com.prirovik.videoeditor.funimate.util.AppUtils;
import com.prirovik.videoeditor.funimate.widgets.CommonDialog;
import com.prirovik.videoeditor.funimate.widgets.messages.TextToast;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;
import com.prirovik.zenutilis.FileUtils;
import com.prirovik.zenutilis.errors.ErrorReporter;

import java.util.List;

public class EffectActivity extends CalligraphyActivity implements View.OnClickListener, EffectListAdapter.EffectSelectionListener,
    EffectRecordView, EffectItem {

  private ImageView backButton;
  private TextView doneButton;
  private MockRecorderView recorderView;
  private ImageView playButton;
  private EffectSeekBar effectSeekBar;
  private RecyclerView effectList;
  private EffectListAdapter effectAdapter;
  private EffectCatalog effectCatalog;
  private EffectPresenter effectPresenter;
  /**
   * Null until the first export; showExportProgress replaces it with a fresh dialog each time.
   */
  private SpeedyProgressDialog loadingDialog;
  /**
   * Source of the unlock flag that gates the carousel effect in onEffectSelected.
   */
  private FunimatePreferences preferences;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initialize();
  }

  private void initialize() {
    bindViews();
    setupEffects();
  }

  private void bindViews() {
    // The layout must be set before the findViewById calls below, or every lookup returns null.
    setContentView(R.layout.activity_effect);

    backButton = (ImageView) findViewById(R.id.back);
    backButton.setOnClickListener(this);
    doneButton = (TextView) findViewById(R.id.done);
    doneButton.setOnClickListener(this);
    recorderView = (MockRecorderView) findViewById(R.id.mock_recorder_view);
    recorderView.setOnClickListener(this);
    playButton = (ImageView) findViewById(R.id.play);
    effectSeekBar = (EffectSeekBar) findViewById(R.id.effect_seek_bar);
    effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the presenter; progress set from code reports fromUser as
        // false, so it does not feed a seek back into the presenter.
        if (fromUser) {
          effectPresenter.seekTo(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    effectList = (RecyclerView) findViewById(R.id.effect_list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
    effectList.setLayoutManager(layoutManager);
  }

  private void setupEffects() {
    preferences = new FunimatePreferences(this);
    effectAdapter = new EffectListAdapter(this);
    effectAdapter.setListener(this);
    effectList.setAdapter(effectAdapter);

    effectCatalog = new EffectCatalog(this);
    List<Effect> effects = EffectCatalog.createEffects();

    effectAdapter.setEffects(effects);

    // Each guard closes the screen when EffectState holds no usable recording; width, height and
    // duration must all be positive.
    int width = EffectState.getInstance().getWidth();
    if (width <= 0) {
      finish();
      return;
    }
    int height = EffectState.getInstance().getHeight();
    if (height <= 0) {
      finish();
      return;
    }
    long duration = EffectState.getInstance().getDuration();
    if (duration <= 0) {
      finish();
      return;
    }
    List<ExtractedFrame> frames = EffectState.getInstance().getSegments();
    if (frames != null && frames.size() > 0) {
    } else {
      finish();
      return;
    }
    // Audio is not checked and is passed to the presenter as read.
    Audio music = EffectState.getInstance().getAudio();
    // Built only after all guards pass, so effectPresenter stays null when the screen finishes
    // early.
    effectPresenter = new EffectPresenter(this, width, height, duration, frames, music);
    effectSeekBar.setPresenter(effectPresenter);
    // Runs right after the presenter exists, so the screen opens paused, with the play button
    // shown and the seek bar at the presenter's position.
    restartPreview();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Null when setupEffects finished the screen before creating the presenter.
    if (effectPresenter != null) {
      effectPresenter.pause();
    }
  }

  @Override
  public MockRecorderView getRecorderView() {
    return recorderView;
  }

  @Override
  public void refreshProgress(final int progress) {
    // Posted to the UI thread so this can be called from any thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        effectSeekBar.setProgressAndRefresh(progress);
      }
    });
  }

  @Override
  public void refreshProgress() {
    // Re-sends the bar's current value through the UI-thread path, so the bar refreshes without
    // moving.
    refreshProgress(effectSeekBar.getProgress());
  }

  @Override
  public void setSeekProgress(int progress) {
    effectSeekBar.setProgress(progress);
  }

  @Override
  public void restartPreview() {
    // Assumes effectPresenter exists; only called after it is created or from clicks.
    effectPresenter.startPreview();
    // Pausing right after starting leaves the preview stopped until the user taps it, and the seek
    // bar is then synced to the presenter's position.
    effectPresenter.pause();
    playButton.setVisibility(View.VISIBLE);
    effectSeekBar.setProgress(effectPresenter.getPosition());
  }

  @Override
  public void setPlayButtonVisibility(int visibility) {
    playButton.setVisibility(visibility);
  }

  @Override
  public void showExportProgress() {
    // Any dialog still showing is closed first, so a repeated export does not stack two dialogs.
    dismissLoading();
    displayLoadingDialog();
  }

  private void dismissLoading() {
    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
      loadingDialog.dismiss();
    }
  }

  private void displayLoadingDialog() {
    if (!isFinishing()) {
      // Each export gets a new dialog that starts at 0 and cannot be cancelled, so it stays up
      // until openPreview or onExportFailed dismisses it.
      loadingDialog = new SpeedyProgressDialog(this);
      loadingDialog.setProgress(0);
      loadingDialog.setCancelable(false);
      loadingDialog.show();
    }
  }

  @Override
  public void openPreview(MyVideo video) {
    dismissLoading();
    // FROM_EFFECT_VIDEO is the same source string that the tracking classes report as PhotoVideo.
    PreviewActivity.start(this, video, "FROM_EFFECT_VIDEO");
  }

  @Override
  public void onExportFailed() {
    dismissLoading();
    TextToast.showResId(R.string.effect_export_failed);
  }

  @Override
  public void setExportProgress(int percent) {
    // Progress that arrives when no dialog is up is dropped, for example when the activity was
    // already finishing as export began.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.setProgress(percent);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back: {
        finish();
        break;
      }
      case R.id.done: {
        // Export is delegated to the presenter; this class only shows its progress through the
        // view methods above.
        effectPresenter.export();
        break;
      }
      case R.id.mock_recorder_view: {
        // While rendering, a tap on the preview toggles pause and resume; once rendering has
        // stopped, a tap restarts the preview, which leaves it paused again.
        if (effectPresenter.isRendering()) {
          if (effectPresenter.isPaused()) {
            effectPresenter.resume();
          } else {
            effectPresenter.pause();
          }
        } else {
          restartPreview();
        }
        break;
      }
    }
  }

  @Override
  public void onEffectSelected(final int position) {
    final Effect effect = effectAdapter.getEffect(position);
    // The carousel effect is gated by the unlock flag, which defaults to false; any other effect,
    // or the carousel once unlocked, is applied straight away. Confirming the dialog stores the
    // flag, redraws the list and calls AppUtils.openInMarket with the package name, but it does
    // not apply the effect, so the user must select it again.
    if (effect.getId() == R.string.effect_carousel && !preferences.getUnlockEffect().getOr(false)) {
      final CommonDialog dialog = new CommonDialog(this);
      dialog.setOkText(R.string.effect_unlock_ok);
      dialog.setCancelText(R.string.effect_unlock_cancel);
      dialog.setContentText(R.string.effect_unlock_content);
      dialog.setTitle(R.string.effect_unlock_title);
      // Only the two buttons close it; the back key does not cancel it.
      dialog.setCancelable(false);
      dialog.setListener(new CommonDialog.ButtonListener() {
        @Override
        public void onCancel() {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        }

        @Override
        public void onOk() {
          preferences.getUnlockEffect().put(true);
          effectAdapter.notifyDataSetChanged();
          AppUtils.openInMarket(EffectActivity.this, getApplicationContext().getPackageName());
        }
      });
      dialog.show();
    } else {
      effectPresenter.applyEffect(effect);
    }
  }

  @Override
  public void onEffectDeselected() {
    // Clearing the selection removes whatever effect the presenter has applied.
    effectPresenter.removeEffect();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (effectPresenter != null) {
      effectPresenter.release();
    }
    // Because the shared state is cleared, a later start without fresh EffectState data closes at
    // once through the guards in setupEffects.
    EffectState.getInstance().reset();
    deleteTempFiles();
  }

  private void deleteTempFiles() {
    // The directory is deleted on a background thread to keep file work off the UI thread; a
    // failure is reported, not thrown.
    BackgroundThreadHelper.postBackground(new Runnable() {
      @Override
      public void run() {
        try {
          FileUtils.deleteDir(MediaFiles.getRecordDir(null).getAbsolutePath(), false);
        } catch (AppException e) {
          ErrorReporter.report(e);
        }
      }
    });
  }

  /**
   * Passes no extras. Callers must fill EffectState with size, duration and frames before calling,
   * or the screen closes itself.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, EffectActivity.class);
    context.startActivity(intent);
  }
}
