package com.prirovik.music.beans;

import com.prirovik.http.beans.TypedData;

/**
 * A music file on the device; its audio file uri is the file's path.
 */
public class LocalAudio extends Audio {

    public static final String TYPE_LOCAL = "type.local";
    public static final String TYPE_TEMPLATE = "type.template";

    public LocalAudio(String path, String title, int duration, String artworkUri, String artist) {
        // The path is the track id and also the audio file's id and uri. The type is TYPE_LOCAL
        // both here and on the file.
        super(path, TYPE_LOCAL, title, artworkUri, new Author(artist), new TypedData(TYPE_LOCAL, path, path), duration);
    }

    /**
     * Told by the audio file's type, so an Audio read back from JSON still counts.
     */
    public static boolean isLocal(Audio audio) {
        return hasFileType(audio, TYPE_LOCAL);
    }

    public static boolean isTemplate(Audio audio) {
        return hasFileType(audio, TYPE_TEMPLATE);
    }

    private static boolean hasFileType(Audio audio, String type) {
        // Null audio or a missing audio file counts as neither local nor template.
        return audio != null && audio.getAudioFile() != null && type.equals(audio.getAudioFile().getType());
    }
}
