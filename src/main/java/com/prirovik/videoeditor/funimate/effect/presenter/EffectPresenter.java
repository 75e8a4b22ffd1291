/*
 * Drives the effect editor: a looping on-screen preview of the decoded frames, live effect
 * recording by touch, and export to a video file with the music added. One FrameComposer, created
 * on the first startPreview, is shared between the preview and export recorders. Each recorder
 * reads frames through its own LayerGroup, so the composer is removed from the old group before a
 * new recorder takes it. applyEffect opens a segment at the current time and removeEffect closes
 * it there, while an optional FilePlayer loops the audio alongside. export and getSegments use the
 * composer that startPreview creates, and applyEffect does nothing until a preview recorder
 * exists.
 */
package com.prirovik.videoeditor.funimate.effect.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.player.FilePlayer;
import com.prirovik.music.player.PlayerListenerAdapter;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.effect.EffectActivity;
import com.prirovik.videoeditor.funimate.effect.core.EffectFactory;
import com.prirovik.videoeditor.funimate.effect.model.Effect;
import com.prirovik.videoeditor.funimate.effect.view.EffectRecordView;
import com.prirovik.videoeditor.funimate.preview.callback.PreviewView;
import com.prirovik.videoeditor.funimate.preview.presenter.PreviewPresenterImpl;
import com.prirovik.videoeditor.funimate.util.AppUtils;
import com.prirovik.videorecorder.bitmaprecorder.BitmapRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameSource;
import com.prirovik.videorecorder.bitmaprecorder.cache.BitmapCache;
import com.prirovik.videorecorder.bitmaprecorder.layer.LayerGroup;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockBitmapRecorder;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorder;
import com.prirovik.videorecorder.bitmaprecorder.render.FrameComposer;
import com.prirovik.videorecorder.bitmaprecorder.effects.BaseEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;
import com.prirovik.videorecorder.bitmaprecorder.effects.SequenceVideoFrameDecoder;
import com.prirovik.videorecorder.gl.RecorderCallback;

import java.util.ArrayList;
import java.util.List;

public class EffectPresenter implements PreviewView {

    private PreviewPresenterImpl previewController;

    private Context context;
    private EffectRecordView screen;

    /**
     * durationMs is in milliseconds; width and height size the bitmaps both recorders draw into.
     */
    private int durationMs, width, height;
    private BitmapCache frameCache;
    private BitmapRecorder exportRecorder;
    private MockRecorder previewRecorder;

    private FrameComposer composer;
    private BaseEffect activeEffect;
    private List<ExtractedFrame> frames;
    private Audio audio;

    /**
     * While seeking is set, preview progress callbacks leave the seek bar alone so the frame
     * chosen by seekTo stays shown.
     */
    private boolean paused;
    private boolean seeking;
    private boolean effectActive;
    private String outputPath;
    /**
     * All three hold -1 whenever no effect is being recorded; applyEffect sets them and
     * removeEffect resets them.
     */
    private int startPosition, endPosition, effectColor;

    private FilePlayer audioPlayer;

    public EffectPresenter(EffectActivity screen, int width, int height, long duration, List<ExtractedFrame> frames, Audio audio) {
        this.context = screen;
        this.screen = screen;

        this.width = width;
        this.height = height;
        // Microseconds cut down to whole milliseconds, e.g. 7999999 gives 7999.
        this.durationMs = (int) (duration / 1000);

        this.frames = frames;

        this.audio = audio;

        startPosition = -1;
        endPosition = -1;
        effectColor = -1;

        if (audio != null) {
            audioPlayer = new FilePlayer(audio.getDownloadPath());
            // The music loops: each time it completes, replay() is called so the track starts
            // over.
            audioPlayer.setListener(new PlayerListenerAdapter() {
                @Override
                public void onComplete() {
                    audioPlayer.replay();
                }
            });
        }

        // In this class the preview controller is used to add audio to an exported video, and its
        // result comes back through onProcessed.
        previewController = new PreviewPresenterImpl(this);

    }

    /**
     * Both recorders are detached before either is released, so the shared composer leaves their
     * layer groups and can be added to the new one.
     */
    public void startPreview() {
        paused = false;
        detachFromExportRecorder();
        detachFromPreviewRecorder();
        releasePreviewRecorder();
        releaseExportRecorder();

        previewRecorder = new MockBitmapRecorder(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 30, width * height * 12);

        previewRecorder.setListener(new RecorderCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(boolean success) {
                // Reaching the end while an effect is still held closes that segment; then the
                // audio is reset and the screen restarts the preview.
                if (effectActive) {
                    removeEffect();
                }
                if (audioPlayer != null) {
                    audioPlayer.reset();
                }
                screen.restartPreview();
            }

            @Override
            public void onProgress(int frame, int max) {
                // While an effect is held, progress extends its end and refreshes the screen's
                // progress with it; otherwise it only moves the seek bar.
                if (!EffectPresenter.this.seeking) {
                    if (effectActive) {
                        endPosition = previewRecorder.getCurrentTime();
                        screen.refreshProgress(endPosition);
                    } else {
                        screen.setSeekProgress(previewRecorder.getCurrentTime());
                    }
                }
            }
        });

        LayerGroup layerGroup = new LayerGroup();
        layerGroup.setRecorder(previewRecorder);

        // The recorder and its layer group point at each other, and the detach methods rely on
        // getFrameSource returning this LayerGroup for their cast.
        previewRecorder.setFrameSource(layerGroup);

        attachComposer(layerGroup);
        screen.getRecorderView().setRecorder(previewRecorder);
        previewRecorder.start();

    }

    private void detachFromExportRecorder() {
        if (exportRecorder != null) {
            FrameSource source = exportRecorder.getFrameSource();
            if (source != null) {
                ((LayerGroup) source).removeLayer(composer);
            }
        }
    }

    private void detachFromPreviewRecorder() {
        if (previewRecorder != null) {
            FrameSource source = previewRecorder.getFrameSource();
            if (source != null) {
                ((LayerGroup) source).removeLayer(composer);
            }
        }
    }

    private void releasePreviewRecorder() {
        if (previewRecorder != null) {
            previewRecorder.stop(false);
            previewRecorder.release();
            previewRecorder = null;
        }
    }

    private void releaseExportRecorder() {
        if (exportRecorder != null) {
            exportRecorder.stop(false);
            exportRecorder.release();
            exportRecorder = null;
        }
    }

    /**
     * Creates the composer and its decoder only once, so effect segments survive preview restarts
     * and export; each call adds the same composer to the given group.
     */
    private void attachComposer(LayerGroup layerGroup) {
        if (this.composer == null) {
            this.composer = new FrameComposer();
            this.composer.setDuration(durationMs);

            if (frameCache == null) {
                //set limit cache size to 1/10th of  memory allocated for application
                final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 10L);
                // The limit is maxMemory in bytes divided by ten, e.g. 268435456 gives 26843545.
                frameCache = new BitmapCache(cacheSize);
            }

            SequenceVideoFrameDecoder decoder = new SequenceVideoFrameDecoder(frames, frameCache);
            this.composer.setFrameDecoder(decoder);
        }
        layerGroup.addLayer(this.composer);

    }

    /**
     * Shows the play button and holds the preview and its music until resume() runs them.
     */
    public void pause() {
        // The paused check makes repeated calls do nothing, so the play button and players are
        // touched only on a real change; resume works the same way.
        if (!paused) {
            paused = true;
            seeking = false;
            screen.setPlayButtonVisibility(View.VISIBLE);
            if (previewRecorder != null) {
                previewRecorder.pause();
            }
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            seeking = false;
            screen.setPlayButtonVisibility(View.GONE);
            if (previewRecorder != null) {
                previewRecorder.play();
            }
            if (audioPlayer != null) {
                audioPlayer.resume();
            }
        }
    }

    public void seekTo(int time) {
        // pause() clears seeking, so seeking is set after it.
        pause();
        seeking = true;
        if (previewRecorder != null) {
            previewRecorder.renderFrame(time);
        }
        if (audioPlayer != null) {
            // A duration of zero or less leaves the audio where it is; a track at least as long as
            // the video is seeked to the same time.
            int duration = audioPlayer.getDuration();
            if (duration > 0) {
                // Audio shorter than the video is wrapped, e.g. time 13 with a 5-unit duration
                // seeks to 3.
                if (duration >= durationMs) {
                    audioPlayer.seek(time);
                } else {
                    int position = time % duration;
                    audioPlayer.seek(position);
                }
            }
        }
    }

    /**
     * prepareExport stops the preview and resets the audio first; the composer then moves from the
     * preview's layer group into a fresh one owned by the export recorder.
     */
    public void export() {
        prepareExport();
        detachFromPreviewRecorder();
        detachFromExportRecorder();
        releasePreviewRecorder();
        releaseExportRecorder();

        outputPath = EffectFactory.getOutputPath();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        exportRecorder = new BitmapRecorder(outputPath, bitmap, 30, 7 * width * height, -1, true);
        exportRecorder.setListener(new RecorderCallback() {
            @Override
            public void onStart() {
                screen.showExportProgress();
            }

            @Override
            public void onFinished(boolean success) {
                // On success the file goes to the preview controller with the audio, or with null
                // when there is none; the outcome comes back through onProcessed.
                if (success) {
                    if (audio != null) {
                        MyVideo video = new MyVideo();
                        video.setVideoFilePath(outputPath);
                        EffectPresenter.this.previewController.applyAudio(audio, video);
                    } else {
                        MyVideo video = new MyVideo();
                        video.setVideoFilePath(outputPath);
                        EffectPresenter.this.previewController.applyAudio(null, video);
                    }
                } else {
                    screen.onExportFailed();
                }
                // Runs after both success and failure, so the screen restarts the preview either
                // way.
                screen.restartPreview();
            }

            @Override
            public void onProgress(int frame, int max) {
                // Progress as a whole percent, e.g. frame 150 of 300 gives 50.
                screen.setExportProgress((int) (frame * 1.0f / max * 100));
            }
        });

        LayerGroup source = new LayerGroup();
        source.setRecorder(exportRecorder);
        exportRecorder.setFrameSource(source);
        source.addLayer(composer);
        exportRecorder.start();
    }

    /**
     * Only one effect records at a time. Playback is paused while the segment starts at the
     * current time and runs to the video's end, so it stays open until removeEffect cuts it;
     * resume then continues with the effect applied.
     */
    public void applyEffect(Effect effect) {
        if (!effectActive) {
            if (previewRecorder != null) {
                pause();
                effectActive = true;
                startPosition = previewRecorder.getCurrentTime();
                effectColor = effect.getColorResource();
                activeEffect = EffectFactory.createEffect(effect.getNameResource());
                activeEffect.setStartTime(startPosition);
                activeEffect.setEndTime(durationMs);
                composer.addSegment(activeEffect);
                resume();
            }
        }
    }

    /**
     * Closes the open segment at the current time and asks the composer to merge segments, then
     * resets the markers. Playback stays paused afterwards, since nothing here calls resume.
     */
    public void removeEffect() {
        if (effectActive) {
            if (previewRecorder != null) {
                pause();
                effectActive = false;
                if (activeEffect != null) {
                    endPosition = previewRecorder.getCurrentTime();
                    screen.refreshProgress(endPosition);
                    activeEffect.setEndTime(endPosition);
                    activeEffect = null;
                }
                if (composer != null) {
                    composer.mergeSegments();
                }
                startPosition = -1;
                endPosition = -1;
                effectColor = -1;
                screen.refreshProgress();
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRendering() {
        return previewRecorder != null ? previewRecorder.isStarted() : false;
    }

    /**
     * Picks 15 frames for the thumbnail strip. Fewer than 15 frames repeat in order, e.g. 4 frames
     * give indices 0, 1, 2, 3, 0, 1, and so on up to 15 items.
     */
    public List<ExtractedFrame> buildThumbnails() {
        List<ExtractedFrame> thumbs = new ArrayList<>();
        int size = frames.size();
        float delta;
        int startIndex = 0;
        if (size < 15) {
            // repeat the frames from the start until 15 thumbnails are filled
            for (int i = 0; i < 15; i++) {
                if (startIndex > size - 1) {
                    startIndex = 0;
                }
                thumbs.add(frames.get(startIndex));
                startIndex++;
            }
            return thumbs;
        }
        // With 15 or more frames the index steps by size/15, is truncated at each step and is
        // clamped to the last frame. For example, 30 frames give indices 2, 4, up to 28, then 29,
        // and 20 frames (step 1.33) give 1 through 15.
        delta = ((float) size / 15f);
        startIndex = 0;
        for (int i = 0; i < 15; i++) {
            startIndex = (int) (startIndex + delta);
            if (startIndex >= size) {
                startIndex = size - 1;
            }
            thumbs.add(frames.get(startIndex));
        }
        return thumbs;
    }

    public List<BaseEffect> getSegments() {
        return composer.getSegments();
    }

    public BaseEffect getActiveEffect() {
        return activeEffect;
    }

    public int getDuration() {
        return durationMs;
    }

    public int getPosition() {
        return previewRecorder != null ? previewRecorder.getCurrentTime() : 0;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getEffectColor() {
        return effectColor;
    }

    /**
     * Frees the audio, both recorders and the composer, then the factory and the preview
     * controller. Clearing frames empties the very list passed to the constructor, since the
     * reference was stored rather than copied.
     */
    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        releasePreviewRecorder();
        releaseExportRecorder();
        if (composer != null) {
            composer.release();
        }
        EffectFactory.release();
        if (previewController != null) {
            previewController.release();
        }

        if (frames != null) {
            frames.clear();
            frames = null;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onProcessed(boolean isSuccess, MyVideo video) {
        if (isSuccess) {
            AppUtils.scanMediaFile(context, video.getVideoFilePath());
            screen.openPreview(video);
        } else {
            screen.onExportFailed();
        }
    }

    /**
     * Stops the preview recorder without releasing it and resets the audio; export releases the
     * recorder afterwards.
     */
    private void prepareExport() {
        if(previewRecorder != null){
            previewRecorder.stop(false);
        }
        if(audioPlayer != null){
            audioPlayer.reset();
        }
        screen.restartPreview();
    }
}
