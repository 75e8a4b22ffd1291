package com.prirovik.music.player;

/**
 * Player for a single media file.
 */
public class FilePlayer extends BasePlayer {

    /**
     * The listener can only be set after construction, so a failure inside load here is never
     * reported through onFailure.
     */
    public FilePlayer(String filePath) {
        // Nothing is set up when the file does not exist, and every later call then does nothing.
        load(filePath);
    }

}
