// Stand-in for the native media libraries (zenffmpeg, mediaapi): runs Debian's ffmpeg and ffprobe
// as processes for the Robolectric shadows of com.brilano.video.medialib.
package com.videoeditor.videomaker.host.medialib;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.DoubleConsumer;

final class FFmpeg {
    /** Native result for a file that cannot be opened, AVERROR(ENOENT). */
    static final int NO_SUCH_FILE = -2;

    private FFmpeg() {
    }

    /** An ffmpeg command line, quiet and overwriting, followed by the given arguments. */
    static List<String> command(String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        return cmd;
    }

    static Process start(List<String> cmd) {
        try {
            return new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits for the process; with a progress consumer it must have been given "-progress pipe:1",
     * and hears the done fraction of totalSeconds. Returns 0 on success, else -1.
     */
    static int finish(Process process, double totalSeconds, DoubleConsumer progress) {
        StringBuilder log = new StringBuilder();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = out.readLine()) != null; ) {
                if (line.startsWith("out_time_us=")) {
                    if (progress != null && totalSeconds > 0 && !line.endsWith("N/A")) {
                        progress.accept(Math.min(1.0, Long.parseLong(line.substring(12)) / 1e6 / totalSeconds));
                    }
                } else if (!line.contains("=")) {
                    log.append(line).append('\n');
                }
            }
            if (process.waitFor() == 0) {
                return 0;
            }
        } catch (IOException | InterruptedException e) {
            log.append(e);
        }
        System.err.println("ffmpeg failed: " + log);
        return -1;
    }

    static int run(List<String> cmd) {
        return finish(start(cmd), 0, null);
    }

    /** ffprobe's streams and format of a file, or null when it cannot be read. */
    static JSONObject probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-print_format", "json",
                    "-show_format", "-show_streams", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String json = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return p.waitFor() == 0 ? new JSONObject(json) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The first stream of the type ("video" or "audio"), or null. */
    static JSONObject stream(JSONObject probe, String type) {
        JSONArray streams = probe == null ? null : probe.optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject s = streams.optJSONObject(i);
            JSONObject disposition = s.optJSONObject("disposition");
            // A cover picture of an audio file is not a video.
            if (type.equals(s.optString("codec_type")) && (disposition == null || disposition.optInt("attached_pic") == 0)) {
                return s;
            }
        }
        return null;
    }

    /** Duration in seconds of a stream, else of the whole file; 0 when unknown. */
    static double duration(JSONObject probe, JSONObject stream) {
        double d = stream == null ? 0 : stream.optDouble("duration", 0);
        return d > 0 ? d : probe.optJSONObject("format").optDouble("duration", 0);
    }

    /** Clockwise degrees (0, 90, 180, 270) that show the stored picture upright. */
    static int rotation(JSONObject video) {
        JSONObject tags = video.optJSONObject("tags");
        if (tags != null && tags.has("rotate")) {
            return (tags.optInt("rotate") % 360 + 360) % 360;
        }
        JSONArray sideData = video.optJSONArray("side_data_list");
        for (int i = 0; sideData != null && i < sideData.length(); i++) {
            if (sideData.optJSONObject(i).has("rotation")) {
                return ((int) -sideData.optJSONObject(i).optDouble("rotation") % 360 + 360) % 360;
            }
        }
        return 0;
    }

    /** The average frame rate as ffmpeg writes it ("30000/1001"), falling back to the base rate. */
    static String frameRate(JSONObject video) {
        String rate = video.optString("avg_frame_rate", "0/0");
        return rate.startsWith("0") ? video.optString("r_frame_rate", "25/1") : rate;
    }

    static double rateValue(String rate) {
        String[] parts = rate.split("/");
        return parts.length == 2 ? Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]) : Double.parseDouble(rate);
    }

    /** Receives decoded frames; returns false to stop reading. */
    interface FrameReader {
        boolean onFrame(Bitmap bitmap, int index);
    }

    /**
     * Reads the RGBA frames that the process writes to its output (as "-f rawvideo -pix_fmt rgba
     * pipe:1", error output discarded) into one reused ARGB bitmap of the given size.
     */
    static void readFrames(Process process, Bitmap bitmap, FrameReader reader) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] rgba = new byte[width * height * 4];
        int[] argb = new int[width * height];
        try (DataInputStream in = new DataInputStream(process.getInputStream())) {
            for (int index = 0; ; index++) {
                try {
                    in.readFully(rgba);
                } catch (EOFException end) {
                    return;
                }
                for (int i = 0, j = 0; i < argb.length; i++, j += 4) {
                    argb[i] = (rgba[j + 3] & 0xff) << 24 | (rgba[j] & 0xff) << 16 | (rgba[j + 1] & 0xff) << 8 | (rgba[j + 2] & 0xff);
                }
                bitmap.setPixels(argb, 0, width, 0, 0, width, height);
                if (!reader.onFrame(bitmap, index)) {
                    return;
                }
            }
        }
    }

    /** Starts an ffmpeg that decodes the video's stored (unrotated) frames as RGBA to its output. */
    static Process startRawFrames(String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-noautorotate"));
        cmd.addAll(Arrays.asList(args));
        cmd.addAll(Arrays.asList("-f", "rawvideo", "-pix_fmt", "rgba", "pipe:1"));
        try {
            return new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The atempo filter chain for a tempo factor; one atempo takes 0.5 to 100. */
    static String atempo(double factor) {
        StringBuilder chain = new StringBuilder();
        for (; factor < 0.5; factor /= 0.5) {
            chain.append("atempo=0.5,");
        }
        return chain.append("atempo=").append(factor).toString();
    }

    /**
     * Changes the speed of a media file by the factor (2 = twice as fast) into an MP4 file, video
     * by setpts and audio by atempo. Returns 0 on success.
     */
    static int changeSpeed(String in, String out, double factor, boolean audioOnly) {
        JSONObject probe = probe(in);
        if (probe == null) {
            // Any file that ffprobe cannot read gives NO_SUCH_FILE here, even one that exists;
            // libavformat gives a different AVERROR code, such as AVERROR_INVALIDDATA, for a file
            // that is present but unreadable.
            return NO_SUCH_FILE;
        }
        List<String> cmd = command("-i", in);
        if (audioOnly || stream(probe, "video") == null) {
            cmd.add("-vn");
        } else {
            cmd.addAll(Arrays.asList("-filter:v", "setpts=PTS/" + factor, "-c:v", "libx264", "-pix_fmt", "yuv420p"));
        }
        if (stream(probe, "audio") != null) {
            cmd.addAll(Arrays.asList("-filter:a", atempo(factor), "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-f", "mp4", out));
        return run(cmd);
    }
}
