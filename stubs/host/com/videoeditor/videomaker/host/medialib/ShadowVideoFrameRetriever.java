// Stand-in for the device's media decoder behind MediaMetadataRetriever (the thumbnails that
// ThumbnailUtils makes): reads a video's size and length with ffprobe and decodes the frame at a
// time with ffmpeg (a negative time, "any frame", gives the first). Frames and metadata a test
// registers with ShadowMediaMetadataRetriever win.
package com.videoeditor.videomaker.host.medialib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

@Implements(MediaMetadataRetriever.class)
public class ShadowVideoFrameRetriever extends ShadowMediaMetadataRetriever {
    private JSONObject probe;
    private String path;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        this.path = path;
        probe = FFmpeg.probe(path);
    }

    /** Reads the open file by its path, which the descriptor's entry in /proc names. */
    @Override
    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        super.setDataSource(fd, offset, length);
        try {
            path = Files.readSymbolicLink(Path.of("/proc/self/fd", String.valueOf((int) ReflectionHelpers.getField(fd, "fd")))).toString();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        probe = FFmpeg.probe(path);
    }

    @Override
    @Implementation
    protected String extractMetadata(int keyCode) {
        String value = super.extractMetadata(keyCode);
        JSONObject video = probe == null ? null : FFmpeg.stream(probe, "video");
        if (value != null || video == null) {
            return value;
        }
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return String.valueOf(video.optInt("width"));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return String.valueOf(video.optInt("height"));
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(Math.round(FFmpeg.duration(probe, null) * 1000));
            default:
                return null;
        }
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        JSONObject video = probe == null ? null : FFmpeg.stream(probe, "video");
        return frame != null || video == null ? frame : decode(timeUs, video.optInt("width"), video.optInt("height"));
    }

    @Override
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap frame = super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        return frame != null || probe == null ? frame : decode(timeUs, dstWidth, dstHeight);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                                          MediaMetadataRetriever.BitmapParams params) {
        // params is ignored and the frame is always ARGB_8888, where Android uses the preferred
        // config that params names.
        return getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
    }

    /** The stored (unrotated) frame at the time, at the given size; null when none is there. */
    private Bitmap decode(long timeUs, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // This seeks exactly whatever option asks and stretches to width x height. Android honours
        // the sync-frame options and keeps the source's aspect ratio.
        Process process = FFmpeg.startRawFrames("-ss", Math.max(timeUs, 0) + "us", "-i", path,
                "-frames:v", "1", "-vf", "scale=" + width + ":" + height);
        boolean[] read = new boolean[1];
        try {
            FFmpeg.readFrames(process, bitmap, (frame, index) -> read[0] = true);
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            return null;
        }
        return read[0] ? bitmap : null;
    }
}
