/*
 * Plays one Audio at a time and downloads remote audio first. play stops any current download or
 * playback. A LocalAudio is then played from its own file or reported ready at once. Any other
 * audio starts an AudioDownloadTask, whose callbacks report progress and, on success, either hand
 * the saved path to the listener or start a FilePlayer on it. downloadingAudio and playingAudio
 * record which item is in each stage, and isPlaying and isDownloading compare them by reference.
 */
package com.prirovik.music.client;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.music.download.AudioDownloadTask;
import com.prirovik.music.player.FilePlayer;
import com.prirovik.music.player.PlayerListenerAdapter;

public class AudioPlayer {

    private PlayerListener listener;

    private AudioDownloadTask downloadTask;
    private FilePlayer player;
    private Audio downloadingAudio;
    private Audio playingAudio;

    public AudioPlayer(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(final Audio audio, final boolean startPlaybackImmediately) {
        // The check is by reference, so play on an audio already downloading or playing does
        // nothing, whatever startPlaybackImmediately is.
        if (playingAudio == audio || downloadingAudio == audio) {
            return;
        }
        // Clears both stages and cancels the old task before new work starts.
        this.stop();
        if (audio instanceof LocalAudio) {
            if (startPlaybackImmediately) {
                this.startPlayback(audio);
            } else {
                // The local file's own URI becomes the download path, so the listener gets the
                // same result shape as for a downloaded audio.
                audio.setDownloadPath(audio.getAudioFile().getUri());
                listener.onAudioReady(audio);
            }
            return;
        }

        downloadingAudio = audio;
        downloadTask = AudioDownloadTask.Builder.forAudio(audio).setListener(
                new AudioDownloadTask.DefaultAudioDownloadTask() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onDownloadStart is reported only when the caller waits for a ready file,
                        // not when playback follows at once.
                        if (!startPlaybackImmediately) {
                            listener.onDownloadStart();
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Clearing the field lets a later play call retry the same audio.
                        downloadingAudio = null;
                        listener.onDownloadFailed();
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();

                        if (!startPlaybackImmediately) {
                            downloadingAudio.setDownloadPath(downloadTask.getSavePath());
                            listener.onAudioReady(downloadingAudio);
                            downloadingAudio = null;

                        } else {
                            // The audio moves from the downloading stage to the playing stage
                            // before the player starts.
                            downloadingAudio = null;
                            playingAudio = audio;
                            // Releasing the earlier player keeps at most one FilePlayer holding
                            // resources.
                            if (player != null) {
                                player.release();
                                player = null;
                            }
                            player = new FilePlayer(downloadTask.getSavePath());
                            player.setListener(playbackListener);
                            player.play();
                            listener.onPlaybackStart();
                        }
                    }

                    @Override
                    public void onProgress(int percent) {
                        super.onProgress(percent);
                        listener.onProgress(percent);
                    }
                }
        ).build();
        downloadTask.start();

    }

    public void stop() {
        cancelDownload();
        stopPlayback();
    }

    private void cancelDownload() {
        downloadingAudio = null;
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    /**
     * On completion the player is released and playingAudio cleared before the listener hears
     * onPlaybackStop, so isPlaying already returns false there.
     */
    private PlayerListenerAdapter playbackListener = new PlayerListenerAdapter() {
        @Override
        public void onComplete() {
            stopPlayback();
            listener.onPlaybackStop();
        }
    };

    /**
     * Sends no listener callback, so stop() ends playback silently; only natural completion
     * reports onPlaybackStop.
     */
    private void stopPlayback() {
        playingAudio = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void startPlayback(final Audio audio) {
        playingAudio = audio;
        if (player != null) {
            player.release();
            player = null;
        }

        player = new FilePlayer(audio.getAudioFile().getUri());
        player.setListener(playbackListener);
        player.play();
        listener.onPlaybackStart();
    }

    public void release() {
        stop();
    }

    public boolean isPlaying(Audio audio) {
        return playingAudio == audio;
    }

    public boolean isDownloading(Audio audio) {
        return downloadingAudio == audio;
    }

    public interface PlayerListener {
        void onAudioReady(Audio audio);
        void onPlaybackStart();
        void onPlaybackStop();
        void onDownloadStart();
        void onProgress(int progress);
        void onDownloadFailed();
    }
}
