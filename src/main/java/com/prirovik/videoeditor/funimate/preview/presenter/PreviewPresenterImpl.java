/*
 * Applies a chosen audio track to a recorded video and reports the outcome to a PreviewView. A
 * local audio file is used in place, while any other audio is first downloaded through
 * AudioLoader; either way control ends in processVideo, which runs a ProcessorChain. The
 * downloader and processor fields are set only while their job runs and are cleared in each job's
 * own callback, so release cancels just the work still in progress. The view gets showLoading at
 * the start and, on every completed path, onProcessed, with a null video on failure.
 */
package com.prirovik.videoeditor.funimate.preview.presenter;

import com.prirovik.http.beans.TypedData;
import com.videoeditor.videomaker.R;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.prefs.FunimatePreferences;
import com.prirovik.videoeditor.funimate.preview.callback.PreviewView;
import com.prirovik.videoeditor.funimate.record.AudioLoader;
import com.prirovik.videoeditor.funimate.record.processor.AudioAttachProcessor;
import com.prirovik.videoeditor.funimate.record.processor.AudioConvertProcessor;
import com.prirovik.videoeditor.funimate.record.processor.MoveVideoFileProcessor;
import com.prirovik.videoeditor.funimate.record.processor.ProcessorChain;
import com.prirovik.videoeditor.funimate.record.processor.ProcessorListener;
import com.prirovik.videoeditor.funimate.record.processor.VideoMergeProcessor;
import com.prirovik.videoeditor.funimate.record.processor.VideoProcessor;
import com.prirovik.videoeditor.funimate.widgets.messages.TextToast;
import com.prirovik.zenutilis.SLogger;
import com.brilano.videoeditor.MainApplication;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

public class PreviewPresenterImpl implements PreviewPresenter {
    /**
     * Receives showLoading before any work starts and one onProcessed call per finished download
     * failure or chain result.
     */
    private PreviewView view;
    private AudioLoader downloader;
    /**
     * Local file path handed to the processor chain, taken from the audio's uri or from the
     * loader.
     */
    private String audioPath;
    private ProcessorChain processor;

    public PreviewPresenterImpl(PreviewView view) {
        this.view = view;
    }

    @Override
    public void applyAudio(Audio audio, MyVideo video) {
        view.showLoading();
        // A null audio skips path lookup and download and goes straight to processing.
        if (audio == null) {
            processVideo(audio, video);
            return;
        }
        TypedData data = audio.getAudioFile();
        // Only the "type.local" type is read from disk as is; every other type goes through a
        // download first.
        if ("type.local".equals(data.getType())) {
            audioPath = data.getUri();
            processVideo(audio, video);
        } else {
            downloadAudio(audio, video);
        }
    }

    @Override
    public void release() {
        // Each job is cancelled and its reference dropped, so a second call does nothing.
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        if (processor != null) {
            processor.cancel();
            processor = null;
        }
    }

    @Override
    public void markDeleteClicked() {
        FunimatePreferences pref = new FunimatePreferences(MainApplication.getInstance());
        BooleanPrefField hasDeleted = pref.getDeleteClicked();
        // The flag only ever moves from false to true here, and it is written only the first time.
        if (!hasDeleted.get()) {
            hasDeleted.put(true);
        }
    }

    /**
     * The path returned by load() is stored before the download completes, and processing reads it
     * only after a successful callback. On failure a toast is shown and the view hears a failed
     * result.
     */
    private void downloadAudio(final Audio audio, final MyVideo video) {
        downloader = new AudioLoader(audio);
        downloader.setListener(new AudioLoader.AudioLoadListener() {
            @Override
            public void onAudioLoaded(boolean success, Audio loadedAudio, String localPath) {
                SLogger.logInfoFormat("PreviewPresenter download audio %b", success);
                // The reference is cleared first so a later release does not cancel a loader that
                // has already finished.
                downloader = null;
                if (!success) {
                    TextToast.showResId(R.string.music_download_error);
                    view.onProcessed(false, null);
                } else {
                    processVideo(audio, video);
                }
            }
        });
        audioPath = downloader.load();
    }

    /**
     * The chain is built from the audio kind. Dubs audio, or local audio that is not a template,
     * gets AudioConvertProcessor; any non-null audio gets VideoMergeProcessor;
     * MoveVideoFileProcessor and AudioAttachProcessor always run last. For example, local
     * non-template audio runs four steps, template audio three, and null audio two.
     */
    private void processVideo(final Audio audio, MyVideo video) {
        processor = new ProcessorChain();
        processor.setListener(new ProcessorListener() {
            @Override
            public void onResult(VideoProcessor processor, Exception e, MyVideo myVideo, String audioPath) {
                SLogger.logVerbose("ProcessCompleted");
                // The outer field is cleared, since the listener parameter of the same name
                // shadows it.
                PreviewPresenterImpl.this.processor = null;
                if (e != null) {
                    e.printStackTrace();
                    // The exception's localized message is shown as a toast, and the view gets a
                    // failed result with no video.
                    TextToast.showText(e.getLocalizedMessage());
                    view.onProcessed(false, null);
                } else {
                    view.onProcessed(true, myVideo);
                }
            }
        });
        if (audio != null) {
            if (Audio.isDubs(audio) || (LocalAudio.isLocal(audio) && !LocalAudio.isTemplate(audio))) {
                processor.add(new AudioConvertProcessor());
            }
            processor.add(new VideoMergeProcessor());
        }
        // Template audio gives a MyVideo without audio, so the later steps get no audio object for
        // it.
        MyVideo myVideo = LocalAudio.isTemplate(audio) ? new MyVideo(video.getVideoFilePath(), null) : new MyVideo(video.getVideoFilePath(), audio);
        processor.add(new MoveVideoFileProcessor())
                .add(new AudioAttachProcessor())
                .process(myVideo, audioPath);
    }
}
