/*
 * Converts the audio file to an M4A copy in the audio storage folder and passes that copy's path
 * on as the new audio path. The requested length is one second beyond the video's duration. A
 * non-zero conversion result throws instead of being reported as an error.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import com.prirovik.music.client.AudioStorage;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.zenutilis.SLogger;
import com.brilano.video.medialib.MediaApi;

import java.io.File;

public class AudioConvertProcessor extends VideoProcessor {
    @Override
    public void process(MyVideo video, String audioPath) {
        super.process(video, audioPath);

        // Output goes to the audio storage folder, named after the audio file with ".m4a"
        // appended.
        String dstPath = new File(AudioStorage.getStorageDir(), new File(audioPath).getName() + ".m4a").getAbsolutePath();
        double duration = new MediaApi().getMediaDuration(video.getVideoFilePath());
        // Example: a 12.5 s video requests 13.5 s, while a zero or negative duration is sent as
        // -1.
        if (duration > 0.0) {
            duration += 1.0;
        } else {
            duration = -1;
        }
        int result = new MediaApi().toMP4(audioPath, dstPath, duration);
        SLogger.logInfoFormat("AudioConverterProcessor processVideo %d", result);
        if (result != 0) {
            throw new RuntimeException("audio convert to mp4 failed.");
        }

        notifyResult(null, video, dstPath);
    }
}
