package com.prirovik.music.event;

import com.prirovik.events.DefaultEvent;
import com.prirovik.music.beans.Audio;

/**
 * Published when a track is chosen and ready to use.
 */
public class AudioEvent extends DefaultEvent {

    /**
     * The track is held as given and is not copied.
     */
    private final Audio audio;

    public AudioEvent(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }
}
