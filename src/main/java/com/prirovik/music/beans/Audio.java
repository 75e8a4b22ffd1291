package com.prirovik.music.beans;

import com.prirovik.http.beans.TypedData;

import java.io.Serializable;

/**
 * A track from the music API (or, as LocalAudio, from the device). Travels to the caller in the
 * "MUSIC" extra once downloadPath names a local file.
 */
public class Audio implements Serializable {

    private String id;
    private String type;
    private String title;
    private String cover;
    private Author author;
    private TypedData audioFile;
    /**
     * Length in milliseconds.
     */
    private int duration;
    /**
     * No constructor sets this, so it stays null until setDownloadPath is called.
     */
    private String downloadPath;

    /**
     * Leaves every field null or zero until they are filled, as for an Audio read back from JSON.
     */
    public Audio() {
    }

    protected Audio(String id, String type, String title, String cover, Author author, TypedData audioFile, int duration) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.cover = cover;
        this.author = author;
        this.audioFile = audioFile;
        // Duration is in milliseconds.
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public Author getAuthor() {
        return author;
    }

    public TypedData getAudioFile() {
        return audioFile;
    }

    public int getDuration() {
        return duration;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * Dubs come from the dubs categories; the API marks them with type "dubs".
     */
    public static boolean isDubs(Audio audio) {
        // False for a null audio or a null type.
        return audio != null && "dubs".equals(audio.getType());
    }

    /**
     * Only the display name is kept. It is passed as given and may be null.
     */
    public static class Author implements Serializable {

        private String displayName;

        public Author(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
