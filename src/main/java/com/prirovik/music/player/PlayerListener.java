package com.prirovik.music.player;

/**
 * Event callback of {@link BasePlayer}.
 */
public interface PlayerListener {
    /**
     * Called when playing has started.
     * @param duration Total duration of the track.
     */
    void onStart(int duration);

    /**
     * Called when playing Completed.
     */
    void onComplete();

    /**
     * Called when something error occurs.
     * @param error error code from the system, or -1 if preparing failed.
     */
    void onFailure(int error);
}
