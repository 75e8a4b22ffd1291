package com.prirovik.music.player;

/**
 * Helper class to avoid implementing all methods in
 * {@link PlayerListener}.
 */
public class PlayerListenerAdapter implements PlayerListener {
    /**
     * Each callback is empty, so subclasses override only the events they need.
     */
    @Override
    public void onStart(int duration) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFailure(int error) {

    }
}
