package com.brilano.video.medialib;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test input made by ffmpeg, and test output read by ffprobe.
 */
public final class TestMedia {
    private TestMedia() {
    }

    /** Runs ffmpeg with the arguments and the output file last, e.g. a 2 s 160x120 clip:
     * make(out, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=30:duration=2"). */
    public static File make(File out, String... args) throws Exception {
        // -y is needed because tmp.newFile has already created the output; -nostdin keeps ffmpeg
        // from reading input.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getAbsolutePath());
        // Merging stderr into stdout lets one read drain the process and capture the log, which is
        // read before waitFor.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The log becomes the failure message when ffmpeg exits non-zero.
        assertEquals(log, 0, p.waitFor());
        return out;
    }

    /** One value ffprobe reads, e.g. probe(file, "v:0", "stream=width"); streams null for format entries. */
    public static String probe(File file, String streams, String entry) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (streams != null) {
            cmd.addAll(Arrays.asList("-select_streams", streams));
        }
        // nw=1:nk=1 prints the bare value, e.g. "160", with no section wrapper or key.
        cmd.addAll(Arrays.asList("-show_entries", entry, "-of", "default=nw=1:nk=1", file.getAbsolutePath()));
        Process p = new ProcessBuilder(cmd).start();
        // Trimmed of the trailing newline; empty when no stream matches.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        p.waitFor();
        return out;
    }

    public static double probeSeconds(File file, String streams) throws Exception {
        // Throws NumberFormatException when the probe prints nothing.
        return Double.parseDouble(probe(file, streams, streams == null ? "format=duration" : "stream=duration"));
    }
}
