/*
 * Declares one method that returns a value of the caller-requested class.
 */
package com.prirovik.videoeditor.funimate.api.beans;

public interface Envelope {
    <T> T unPack(Class<T> clazz);
}
