/*
 * Pairs a video file path with its audio and thumbnail, and maps it to and from a database row.
 * The nested VideoRecord is the ormlite entity for the videos table. It stores the path as primary
 * key, the audio as JSON through the shared Gson instance, and a creation time. extract() rebuilds
 * a MyVideo from the path and decoded audio. The thumbnail has no column, so a round trip through
 * VideoRecord comes back with a null thumbnail.
 */
package com.prirovik.videoeditor.funimate.api.beans;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.prirovik.music.beans.Audio;
import com.prirovik.http.util.GsonHolder;

import java.io.Serializable;

public class MyVideo implements Serializable{
    private Audio audio;
    private String videoFilePath;
    private String thumbnail;

    public MyVideo() {
    }

    public MyVideo(String videoFilePath, Audio audio) {
        this.videoFilePath = videoFilePath;
        this.audio = audio;
    }

    /**
     * Shallow copy: the Audio reference is shared, not duplicated, so changing that Audio object
     * shows through both videos.
     */
    public MyVideo(MyVideo video) {
        this.videoFilePath = video.videoFilePath;
        this.audio = video.audio;
        this.thumbnail = video.thumbnail;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @DatabaseTable(tableName = "videos")
    public static class VideoRecord {

        @DatabaseField(columnName = "createTime", canBeNull = false)
        private long createTime;
        @DatabaseField(columnName = "videoFilePath", id = true)
        private String videoFilePath;
        @DatabaseField(columnName = "audioJson", canBeNull = true)
        private String audioJson;

        /**
         * Matches the columnName of the createTime field, so queries can name the column without
         * repeating the literal.
         */
        public static final String CREATE_TIME = "createTime";
        public VideoRecord() {
        }

        /**
         * Sets only the key; createTime stays 0 and audioJson stays null, so extract() would yield
         * null audio.
         */
        public VideoRecord(String videoFilePath) {
            this.videoFilePath = videoFilePath;
        }

        /**
         * createTime is the wall-clock time in milliseconds at construction, not the file's own
         * date.
         */
        public VideoRecord(String videoFilePath, Audio audio) {
            this.videoFilePath = videoFilePath;
            this.audioJson = GsonHolder.getGson().toJson(audio);
            this.createTime = System.currentTimeMillis();
        }

        public String getVideoFilePath() {
            return videoFilePath;
        }

        public MyVideo extract() {
            Audio audio = null;
            // A null or empty JSON string skips parsing and leaves the rebuilt video with null
            // audio.
            if (!TextUtils.isEmpty(audioJson)) {
                audio = GsonHolder.getGson().fromJson(audioJson, Audio.class);
            }
            return new MyVideo(videoFilePath, audio);
        }
    }
}
