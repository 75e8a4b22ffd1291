// Stand-in for the native of MediaAccelerator (libraries zenffmpeg, mediaapi): a Robolectric shadow
// that speeds media up with Debian's ffmpeg.
package com.videoeditor.videomaker.host.medialib;

import com.brilano.video.medialib.MediaAccelerator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaAccelerator.class)
public class ShadowMediaAccelerator {
    /** Plays rate + 1 times faster; audioOnly 1 means the input is audio only. 0 on success. */
    @Implementation
    protected int accelerate(String inputVideo, String outputVideo, int rate, int audioOnly) {
        return FFmpeg.changeSpeed(inputVideo, outputVideo, rate + 1, audioOnly == 1);
    }
}
