// Stand-in for the natives of MediaApi (libraries zenffmpeg, mediaapi): a Robolectric shadow that
// does each job with Debian's ffmpeg and ffprobe. Durations are seconds; 0 means success.
package com.videoeditor.videomaker.host.medialib;

import android.graphics.Bitmap;

import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;
import com.prirovik.encoder.Mp4FrameEncoder;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@Implements(MediaApi.class)
public class ShadowMediaApi {
    /** The raw frame writer: an ffmpeg fed with JPEG frames. */
    private Process recorder;
    /** The running transcode, for terminationTranscode. */
    private volatile Process transcoding;

    @Implementation
    protected int getMediaInfo(MediaInfo info, String filename) {
        JSONObject probe = FFmpeg.probe(filename);
        if (probe == null) {
            return FFmpeg.NO_SUCH_FILE;
        }
        JSONObject video = FFmpeg.stream(probe, "video");
        JSONObject audio = FFmpeg.stream(probe, "audio");
        info.setDuration(FFmpeg.duration(probe, null));
        if (video != null) {
            // The stored size; getRotate tells how to turn it upright.
            info.setWidth(video.optInt("width"));
            info.setHeight(video.optInt("height"));
            info.setRotate(FFmpeg.rotation(video));
            info.setFps((int) Math.round(FFmpeg.rateValue(FFmpeg.frameRate(video))));
            info.setVideoDuration(FFmpeg.duration(probe, video));
            info.setVideoCodec("h264".equals(video.optString("codec_name")) ? MediaInfo.VideoCodec.H264 : MediaInfo.VideoCodec.UNKNOWN);
        }
        if (audio != null) {
            info.setAudioDuration(FFmpeg.duration(probe, audio));
        }
        return 0;
    }

    @Implementation
    protected int getAudioInfo(MediaInfo info, String filename) {
        return FFmpeg.stream(FFmpeg.probe(filename), "audio") == null ? -1 : getMediaInfo(info, filename);
    }

    @Implementation
    protected double getMediaDuration(String filename) {
        JSONObject probe = FFmpeg.probe(filename);
        return probe == null ? -1 : FFmpeg.duration(probe, null);
    }

    /**
     * The video of in1 with the audio of in2 from the given second, both copied, cut at the video's
     * end; AUDIO_CIRCULATION loops the audio. An audio codec that MP4 cannot hold fails the copy
     * with -1, and the caller converts the audio and tries again.
     */
    @Implementation
    protected int mergeVideoEx(String in1, String in2, String outputfile, int strategy, double seconds) {
        JSONObject probe = FFmpeg.probe(in1);
        if (probe == null || !new File(in2).isFile()) {
            return FFmpeg.NO_SUCH_FILE;
        }
        List<String> cmd = FFmpeg.command("-i", in1);
        if (strategy == MediaApi.MERGE_STRATEGY_AUDIO_CIRCULATION) {
            cmd.addAll(Arrays.asList("-stream_loop", "-1"));
        }
        if (seconds > 0) {
            cmd.addAll(Arrays.asList("-ss", String.valueOf(seconds)));
        }
        cmd.addAll(Arrays.asList("-i", in2, "-map", "0:v:0", "-map", "1:a:0", "-c", "copy",
                "-t", String.valueOf(FFmpeg.duration(probe, FFmpeg.stream(probe, "video"))), "-f", "mp4", outputfile));
        return FFmpeg.run(cmd);
    }

    @Implementation
    protected int mergeVideo(MediaApi callback, String inputfile1, String inputfile2, String outputfile) {
        int ret = mergeVideoEx(inputfile1, inputfile2, outputfile, MediaApi.MERGE_STRATEGY_ADJUST, 0);
        if (ret == 0) {
            callback.mergeSuccess();
        }
        return ret;
    }

    /** The audio as AAC in an MP4 (M4A) file, cut at duration seconds unless that is negative. */
    @Implementation
    protected int toMP4(String input, String output, double duration) {
        List<String> cmd = FFmpeg.command("-i", input, "-vn", "-c:a", "aac");
        if (duration > 0) {
            cmd.addAll(Arrays.asList("-t", String.valueOf(duration)));
        }
        cmd.addAll(Arrays.asList("-f", "mp4", output));
        return FFmpeg.run(cmd);
    }

    /** Opens the raw frame writer: JPEG frames at Mp4FrameEncoder.WRITER_FRAME_RATE into an H.264 MP4. */
    @Implementation
    protected int openOutputVideo(String output) {
        recorder = FFmpeg.start(FFmpeg.command("-f", "image2pipe", "-framerate", String.valueOf(Mp4FrameEncoder.WRITER_FRAME_RATE),
                "-c:v", "mjpeg", "-i", "pipe:0", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "mp4", output));
        return 0;
    }

    @Implementation
    protected void writeFrame(byte[] buf, int size) {
        try {
            recorder.getOutputStream().write(buf, 0, size);
        } catch (IOException e) {
            throw new IllegalStateException("The frame writer stopped", e);
        }
    }

    @Implementation
    protected void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.getOutputStream().close();
            } catch (IOException ignored) {
                // finish reports the failure
            }
            FFmpeg.finish(recorder, 0, null);
            recorder = null;
        }
    }

    /** A frame every pos seconds, handed on as (bitmap, index, time in ms, rotation). */
    @Implementation
    protected int extractVideoFrame(MediaApi callback, String inputfile, double pos) {
        JSONObject video = FFmpeg.stream(FFmpeg.probe(inputfile), "video");
        if (video == null || pos <= 0) {
            return FFmpeg.NO_SUCH_FILE;
        }
        int rotation = FFmpeg.rotation(video);
        Bitmap bitmap = Bitmap.createBitmap(video.optInt("width"), video.optInt("height"), Bitmap.Config.ARGB_8888);
        Process process = FFmpeg.startRawFrames("-i", inputfile, "-vf", "fps=1/" + pos);
        try {
            FFmpeg.readFrames(process, bitmap, (frame, index) -> {
                callback.saveFrameToPath(frame, index, (int) Math.round(index * pos * 1000), rotation);
                return true;
            });
            return process.waitFor() == 0 ? 0 : -1;
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }

    /** The first frame, handed on as (bitmap, rotation). */
    @Implementation
    protected int getVideoThumb(MediaApi callback, String filename) {
        JSONObject video = FFmpeg.stream(FFmpeg.probe(filename), "video");
        if (video == null) {
            return FFmpeg.NO_SUCH_FILE;
        }
        int rotation = FFmpeg.rotation(video);
        Bitmap bitmap = Bitmap.createBitmap(video.optInt("width"), video.optInt("height"), Bitmap.Config.ARGB_8888);
        boolean[] found = new boolean[1];
        try {
            FFmpeg.readFrames(FFmpeg.startRawFrames("-i", filename, "-frames:v", "1"), bitmap, (frame, index) -> {
                found[0] = true;
                callback.saveFrameToPath(frame, rotation);
                return false;
            });
        } catch (IOException e) {
            return -1;
        }
        return found[0] ? 0 : -1;
    }

    @Implementation
    protected int transcode(MediaApi callback, String filename, String output) {
        int ret = runTranscode(FFmpeg.command("-i", filename, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-f", "mp4", output));
        if (ret == 0) {
            callback.transcodeSucess();
        }
        return ret;
    }

    /** Transcodes with the subtitles of an .srt file burnt in. */
    @Implementation
    protected int processVideo(MediaApi callback, String filename, String srt, String output) {
        return runTranscode(FFmpeg.command("-i", filename, "-vf", "subtitles='" + srt + "'", "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-f", "mp4", output));
    }

    private int runTranscode(List<String> cmd) {
        transcoding = FFmpeg.start(cmd);
        int ret = FFmpeg.finish(transcoding, 0, null);
        transcoding = null;
        return ret;
    }

    @Implementation
    protected void terminationTranscode(MediaApi callback) {
        Process process = transcoding;
        if (process != null) {
            process.destroy();
        }
    }

    /** Cuts duration seconds from start, reporting progress 0..1 to splitProgressCallback. */
    @Implementation
    protected int splitMedia(MediaApi callback, String input, String output, double start, double duration) {
        List<String> cmd = FFmpeg.command("-ss", String.valueOf(Math.max(start, 0)), "-i", input);
        if (duration > 0) {
            cmd.addAll(Arrays.asList("-t", String.valueOf(duration)));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-progress", "pipe:1", "-f", "mp4", output));
        return FFmpeg.finish(FFmpeg.start(cmd), duration, callback::splitProgressCallback);
    }
}
