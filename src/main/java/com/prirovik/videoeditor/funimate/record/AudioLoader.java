/*
 * Downloads one Audio with an AudioDownloadTask and reports the result to an AudioLoadListener.
 * load builds and starts the task and returns its save path at once. The task's callbacks drop the
 * task reference and pass the listener either success with that path or failure with a null path.
 */
package com.prirovik.videoeditor.funimate.record;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.download.AudioDownloadTask;

public class AudioLoader {
    private Audio audio;
    private AudioDownloadTask loader;
    private AudioLoadListener listener;

    public AudioLoader(Audio audio) {
        this.audio = audio;
    }

    public void setListener(AudioLoadListener listener) {
        this.listener = listener;
    }

    /**
     * The path is read before start, so the file may not exist yet. A listener must be set before
     * the task calls back, because notifyListener uses it without a check.
     */
    public String load() {
        loader = AudioDownloadTask.Builder.forAudio(audio).setListener(new AudioDownloadTask.DefaultAudioDownloadTask() {
            @Override
            public void onError() {
                super.onError();
                loader = null;
                notifyListener(false, audio, null);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Must be read before loader is cleared on the next line.
                String savePath = loader.getSavePath();
                loader = null;
                notifyListener(true, audio, savePath);
            }
        }).build();
        String savePath = loader.getSavePath();
        loader.start();
        return savePath;
    }

    public void cancel() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    private void notifyListener(boolean success, Audio audio, String localPath) {
        listener.onAudioLoaded(success, audio, localPath);
    }

    public interface AudioLoadListener {
        void onAudioLoaded(boolean success, Audio audio, String local);
    }
}
