package com.prirovik.music.event;

import com.prirovik.events.DefaultEvent;

/**
 * Published when a detail page opens, so the tabs stop their playback.
 */
public class AudioStateEvent extends DefaultEvent {
}
