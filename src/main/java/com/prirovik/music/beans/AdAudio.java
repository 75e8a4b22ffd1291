package com.prirovik.music.beans;

import com.facebook.ads.Ad;

/**
 * A list row that shows a native ad instead of a track.
 */
public class AdAudio extends Audio {

    private Ad ad;

    /**
     * Nothing in this class assigns ad, so this may return null.
     */
    public Ad getAd() {
        return ad;
    }
}
