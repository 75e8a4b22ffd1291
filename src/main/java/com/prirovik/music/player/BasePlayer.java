package com.prirovik.music.player;

import android.media.MediaPlayer;

import java.io.File;

/**
 * Base funtionality of music player.
 */
public abstract class BasePlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    protected PlayerListener listener;
    protected String filePath;
    protected MediaPlayer mediaPlayer;

    private boolean playWhenReady = false;
    private boolean prepared = false;


    /**
     * Only an existing file gets a MediaPlayer, so mediaPlayer stays null for a missing path.
     */
    protected void load(String filePath) {
        if (new File(filePath).exists()) {
            // setup if valid file is provided.
            this.filePath = filePath;
            mediaPlayer = new MediaPlayer();
            prepare();
        }
    }

    /**
     * The listeners are registered before prepareAsync so that an early onPrepared or onError is
     * not missed.
     */
    private void prepare() {
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any setup failure releases the player, so later calls do nothing until a new load.
            release();
            if (listener != null) {
                listener.onFailure(-1);
            }
        }
    }

    /**
     * Start playing after media is ready.
     */
    public void play() {
        // The intent is recorded before the readiness check so that onPrepared can start playback
        // once preparation ends.
        playWhenReady = true;

        // Calling start before preparation would be invalid, so until then play only sets
        // playWhenReady.
        if (mediaPlayer != null &&
                !mediaPlayer.isPlaying() && prepared) {
            // start playing while the current player is prepared and not playing.
            mediaPlayer.start();
            if (listener != null) {
                // collect the total duration and notify the start of play back.
                listener.onStart(mediaPlayer.getDuration());
            }
        }
    }

    /**
     * Pause player.
     */
    public void pause() {
        if (mediaPlayer != null &&
                mediaPlayer.isPlaying()) {
            // just pause if the current player is playing.
            mediaPlayer.pause();
        }
    }

    /**
     * Resume player.
     */
    public void resume() {
        // Unlike play, this leaves playWhenReady alone and does not notify onStart.
        if (mediaPlayer != null &&
                !mediaPlayer.isPlaying() && prepared) {
            // resume only if the media has been prepared.
            mediaPlayer.start();
        }
    }

    /**
     * Reset the player and prepare the media again.
     */
    public void reset() {
        // Both flags are cleared before preparing again, so an old play request cannot auto-start
        // the new preparation.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            playWhenReady = false;
            prepared = false;
            prepare();
        }
    }

    /**
     * Replay the current document.
     */
    public void replay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // jump back to the beginning if the player is playing.
                mediaPlayer.seekTo(0);
            } else {
                // reset and start from beginning if the player is paused.
                reset();
                // Because reset cleared playWhenReady, this play sets it again so playback begins
                // when the new preparation finishes.
                play();
            }
        }
    }

    /**
     * Jump to a specific position.
     * @param position progress offset
     */
    public void seek(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * release resources.
     */
    public void release() {
        // The player is nulled after release so every other method treats it as gone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * set the listener.
     * @param listener player event listener.
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * callback when play is completed.
     * @param mediaPlayer current player.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * callback when error occurs.
     * @param mediaPlayer current player.
     * @param what error code.
     * @param extra extra code.
     * @return always false.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (listener != null) {
            listener.onFailure(what);
        }
        // Returning false lets MediaPlayer go on to call onCompletion after the error as well.
        return false;
    }

    /**
     * callback when media is prepared.
     * @param mediaPlayer current player.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // This is set before the play check, because play needs prepared to be true to start.
        prepared = true;
        // start playing auto if the client has clicked start before player is ready.
        if (playWhenReady) {
            play();
        }
    }

    public int getDuration() {
        // Returns 0 when there is no player.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }
}
