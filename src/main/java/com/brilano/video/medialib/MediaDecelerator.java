package com.brilano.video.medialib;

public class MediaDecelerator
{

    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    public int decelerate(String inputVideo,String outputVideo, int delay, boolean hasVideo){
        // The native side takes an int flag: 0 when the input has video, 1 when it is audio only.
        int audioOnly = hasVideo?0:1;
        return this.decelerate(inputVideo, outputVideo, delay, audioOnly);
    }
    /**
     * Library loading in the static block must happen before this is called.
     */
    private native int decelerate(String inputVideo, String outputVideo, int delay, int audioOnly);
}
