// Stand-in for the native of MediaDecelerator (libraries zenffmpeg, mediaapi): a Robolectric shadow
// that slows media down with Debian's ffmpeg.
package com.videoeditor.videomaker.host.medialib;

import com.brilano.video.medialib.MediaDecelerator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaDecelerator.class)
public class ShadowMediaDecelerator {
    /** Plays delay + 1 times slower; audioOnly 1 means the input is audio only. 0 on success. */
    @Implementation
    protected int decelerate(String inputVideo, String outputVideo, int delay, int audioOnly) {
        return FFmpeg.changeSpeed(inputVideo, outputVideo, 1.0 / (delay + 1), audioOnly == 1);
    }
}
