package com.prirovik.music.loader;

/**
 * Keeps the null URL and request inherited from its base class.
 */
public class AudioRequest extends AudioBaseRequest {

}
