// Stand-in for the native of AudioGluer (libraries zenffmpeg, mediaapi): a Robolectric shadow that
// joins audio files with Debian's ffmpeg.
package com.videoeditor.videomaker.host.medialib;

import com.brilano.video.medialib.AudioGluer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;

@Implements(AudioGluer.class)
public class ShadowAudioGluer {
    /** Plays the inputs' audio one after another into an AAC MP4 (M4A) file; 0 on success. */
    @Implementation
    protected int glue(String output, String[] audios) {
        List<String> cmd = FFmpeg.command();
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < audios.length; i++) {
            cmd.addAll(Arrays.asList("-i", audios[i]));
            filter.append('[').append(i).append(":a:0]");
        }
        filter.append("concat=n=").append(audios.length).append(":v=0:a=1[out]");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[out]", "-c:a", "aac", "-f", "mp4", output));
        return FFmpeg.run(cmd);
    }
}
