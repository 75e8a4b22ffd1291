package com.brilano.video.medialib;

public class MediaDecelerator
{

    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    public int decelerate(String inputVideo,String outputVideo, int delay, boolean hasAudio){
        // The native side takes an int flag: 0 when audio is present, 1 when it is not.
        int intAlong = hasAudio?0:1;
        return this.decelerate(inputVideo, outputVideo, delay, intAlong);
    }
    /**
     * Library loading in the static block must happen before this is called.
     */
    private native int decelerate(String inputVideo, String outputVideo, int delay, int intAlong);
}
