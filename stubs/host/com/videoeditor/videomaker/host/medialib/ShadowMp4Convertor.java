// Stand-in for the native of Mp4Convertor (libraries zenffmpeg, mediaapi): a Robolectric shadow
// that converts media to MP4 with Debian's ffmpeg.
package com.videoeditor.videomaker.host.medialib;

import com.brilano.video.medialib.Mp4Convertor;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;
import java.util.List;

@Implements(Mp4Convertor.class)
public class ShadowMp4Convertor {
    @RealObject
    private Mp4Convertor convertor;

    /**
     * Converts to H.264/AAC in an MP4 file, the picture fitted within imageSize (0: source size),
     * from trimStart for trimDuration seconds (-1: all). With needCallback, progress
     * 0..1 goes to nativeCallback. Returns 0 on success, negative on failure.
     */
    @Implementation
    protected int convert(String srcFile, String destVideo, int imageSize, double trimStart,
                          double trimDuration, int trimFilter, boolean needCallback) {
        List<String> cmd = FFmpeg.command();
        if (trimStart > 0) {
            cmd.addAll(Arrays.asList("-ss", String.valueOf(trimStart)));
        }
        cmd.addAll(Arrays.asList("-i", srcFile));
        if (trimDuration > 0) {
            cmd.addAll(Arrays.asList("-t", String.valueOf(trimDuration)));
        }
        if (imageSize > 0) {
            cmd.addAll(Arrays.asList("-vf", "scale=" + imageSize + ":" + imageSize
                    + ":force_original_aspect_ratio=decrease:force_divisible_by=2"));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-progress", "pipe:1", "-f", "mp4", destVideo));
        JSONObject probe = FFmpeg.probe(srcFile);
        double total = trimDuration > 0 ? trimDuration : probe == null ? 0 : FFmpeg.duration(probe, null);
        return FFmpeg.finish(FFmpeg.start(cmd), total, needCallback ? convertor::nativeCallback : null);
    }
}
