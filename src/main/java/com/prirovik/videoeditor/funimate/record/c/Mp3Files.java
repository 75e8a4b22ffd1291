/*
 * Checks that a path exists and its file name ends with ".mp3".
 */
package com.prirovik.videoeditor.funimate.record.c;

import java.io.File;

public class Mp3Files {
    /**
     * The suffix test is case-sensitive, so "song.mp3" passes and "SONG.MP3" does not.
     */
    public static boolean isMp3File(String path) {
        File file = new File(path);
        return file.exists() && file.getName().endsWith(".mp3");
    }
}
