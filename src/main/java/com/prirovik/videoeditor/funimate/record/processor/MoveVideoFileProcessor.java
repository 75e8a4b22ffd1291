/*
 * Moves the recorded video into the app's default folder under a name not yet taken. It then
 * passes a new video object pointing at the new path down the chain, with the audio path
 * untouched. It tries a rename first, falls back to copying when the rename fails, and throws if
 * the copy is missing afterwards.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import android.support.annotation.NonNull;

import com.prirovik.videoeditor.funimate.MediaFiles;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.zenutilis.FileUtils;
import com.prirovik.zenutilis.SLogger;

import java.io.File;

public class MoveVideoFileProcessor extends VideoProcessor {
    @Override
    public void process(MyVideo video, String audioPath) {
        super.process(video, audioPath);
        File dir = MediaFiles.getDefaultAppDir();
        String baseName = stripExtension(new File(video.getVideoFilePath()).getName());
        File newFile = uniqueFile(dir, baseName, new File(dir, baseName + ".mp4"));

        if (new File(video.getVideoFilePath()).renameTo(newFile)) {
            SLogger.logVerbose("MoveVideoFileProcessor rename file successful.");
            forwardVideo(video, audioPath, newFile.getAbsolutePath());
        } else {
            SLogger.logVerbose("MoveVideoFileProcessor rename file failed, try to copy file.");
            String newPath = newFile.getAbsolutePath();
            copyFile(video.getVideoFilePath(), newPath);
            forwardVideo(video, audioPath, newPath);
        }
    }

    @NonNull
    private static File uniqueFile(File dir, String baseName, File newFile) {
        // Appends -1, -2, and so on until a free name is found: with rec.mp4 and rec-1.mp4
        // present, rec-2.mp4 is returned.
        if (newFile.exists()) {
            int i = 1;
            do {
                newFile = new File(dir, baseName + "-" + (i++) + ".mp4");
            } while (newFile.exists());
        }
        return newFile;
    }

    private void forwardVideo(MyVideo src, String audioPath, String newPath) {
        // The path is set on a new MyVideo built from src, not on src itself.
        MyVideo video = new MyVideo(src);
        video.setVideoFilePath(newPath);
        notifyResult(null, video, audioPath);
    }

    private static String stripExtension(String originPath) {
        // Cuts at the first dot, so "clip.v2.mp4" becomes "clip", and a name without a dot is kept
        // whole.
        int index = originPath.indexOf('.');
        if (index != -1) {
            return originPath.substring(0, index);
        }
        return originPath;
    }

    private static void copyFile(String srcPath, String newPath) {
        File newFile = new File(newPath);
        FileUtils.copyFile(new File(srcPath), newFile);
        if (!newFile.exists()) {
            throw new RuntimeException("copy file failed.");
        }
    }
}
