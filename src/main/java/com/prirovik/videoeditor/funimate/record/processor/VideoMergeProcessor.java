/*
 * Merges the audio file into the video, writing a new file named after the video with ".merge.mp4"
 * appended. It passes a new video object pointing at that file on, together with the audio path
 * actually used. Audio whose extension is not aac or mp4 is converted to M4A first; otherwise a
 * merge result of -1 triggers one conversion and one more attempt. Other failures throw.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import android.text.TextUtils;

import com.prirovik.music.client.AudioStorage;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.util.AppUtils;
import com.prirovik.zenutilis.SLogger;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

import java.io.File;

public class VideoMergeProcessor extends VideoProcessor {
    @Override
    public void process(MyVideo video, String audioPath) {
        super.process(video, audioPath);

        // audio file not exists, return.
        if (!new File(audioPath).exists()) {
            // Without an audio file the video passes through unchanged as a success.
            notifyResult(null, video, audioPath);
            return;
        }

        // audio is not AAC or MP4 format, convert it to MP4
        boolean retry = true;
        if (needsAudioConversion(audioPath)) {
            retry = false;
            audioPath = convertAudio(video.getVideoFilePath(), audioPath);
        }

        String newPath = video.getVideoFilePath() + ".merge.mp4";

        // Removes any leftover output at the target path before merging.
        AppUtils.deleteFile(newPath);

        int result;
        do {
            result = new MediaApi().mergeVideo(video.getVideoFilePath(), audioPath, newPath);
            SLogger.logInfoFormat("VideoMergeProcessor processVideo %d", result);
            if (result != 0) {
                // possible format problem, try to convert audio file.
                if (retry && result == -1) {
                    audioPath = convertAudio(video.getVideoFilePath(), audioPath);
                    retry = false;
                } else {
                    throw new RuntimeException("Merge failed. " + result);
                }
            } else {
                break;
            }
        } while (true);

        MyVideo mergedVideo = new MyVideo(video);
        mergedVideo.setVideoFilePath(newPath);
        notifyResult(null, mergedVideo, audioPath);
    }

    private static boolean needsAudioConversion(String audioPath) {
        // Case-insensitive check of the text after the last dot: "a.AAC" needs no conversion,
        // while "a.mp3", "a." and a name with no dot all need it.
        int index = audioPath.lastIndexOf('.');
        if (index != -1) {
            String ext = audioPath.substring(index + 1);
            if (!TextUtils.isEmpty(ext)) {
                ext = ext.toLowerCase();
                if ("aac".equals(ext) || "mp4".equals(ext)) {
                    return false;
                }
            }
        }

        return true;
    }

    private static String convertAudio(String videoPath, String audioPath) {
        String dstPath = new File(AudioStorage.getStorageDir(), new File(audioPath).getName() + ".m4a").getAbsolutePath();

        MediaInfo info = new MediaApi().getMediaInfo(videoPath);
        // Missing media info gives 0, which becomes -1; otherwise one second is added, so 8 s
        // becomes 9 s.
        double duration = info != null ? info.getVideoDuration() :  0;

        if (duration > 0.0) {
            duration += 1.0;
        } else {
            duration = -1;
        }
        int result = new MediaApi().toMP4(audioPath, dstPath, duration);
        SLogger.logInfoFormat("AudioConverterProcessor processVideo %d", result);
        if (result != 0) {
            throw new RuntimeException("audio convert to mp4 failed. " + result);
        }

        return dstPath;
    }
}
