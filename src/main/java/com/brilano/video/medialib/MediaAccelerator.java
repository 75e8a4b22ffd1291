package com.brilano.video.medialib;

public class MediaAccelerator
{

    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    /**
     * Speeds the media up by rate + 1: rate 1 plays twice as fast, rate 2 three times.
     * Returns 0 on success.
     */
    public int accelerate(String inputVideo,String outputVideo, int rate, boolean hasVideo){
        // The native side takes an int flag, as in MediaDecelerator: 1 when the input is audio only.
        int audioOnly = hasVideo?0:1;
        return this.accelerate(inputVideo, outputVideo, rate, audioOnly);
    }

    private native int accelerate(String inputVideo, String outputVideo, int rate, int audioOnly);
}
