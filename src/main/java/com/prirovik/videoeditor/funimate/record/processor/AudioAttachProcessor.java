/*
 * Records which audio goes with a recorded video as a pipeline step. process stores the inputs and
 * runs a database transaction that creates or updates a record pairing the video's file path with
 * its audio. It then reports success with the video and audio path unchanged.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.storage.BaseDatabase;
import com.prirovik.videoeditor.funimate.storage.DatabaseTask;

public class AudioAttachProcessor extends VideoProcessor {
    @Override
    public void process(MyVideo video, String audioPath) {
        super.process(video, audioPath);
        // The audio stored comes from the video object, not from the audioPath argument.
        BaseDatabase.getInstance().runInTransaction(new AudioAttachCallback(video.getAudio(), video.getVideoFilePath()));
        notifyResult(null, video, audioPath);
    }

    public static class AudioAttachCallback implements DatabaseTask {

        private final Audio audio;
        private final String videoPath;

        public AudioAttachCallback(Audio audio, String videoPath) {
            this.audio = audio;
            this.videoPath = videoPath;
        }

        // 把视频路径和音乐记录到数据表
        @Override
        public boolean execute(BaseDatabase db) {
            db.getRecordDao().createOrUpdate(new MyVideo.VideoRecord(videoPath, audio));
            return false;
        }
    }
}
