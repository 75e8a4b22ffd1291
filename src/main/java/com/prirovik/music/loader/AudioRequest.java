package com.prirovik.music.loader;

/**
 * Keeps the null URL and loader inherited from its base class.
 */
public class AudioRequest extends AudioBaseRequest {

}
