/*
 * Unchecked error for a camera that failed to open, with a message or cause.
 */
package com.prirovik.videoeditor.funimate.record;

public class CameraException extends RuntimeException {
    public CameraException(String message) {
        super(message);
    }

    public CameraException(Throwable throwable) {
        super(throwable);
    }
}
