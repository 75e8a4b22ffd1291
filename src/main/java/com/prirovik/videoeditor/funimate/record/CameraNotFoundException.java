/*
 * Unchecked error for when no camera faces the requested direction.
 */
package com.prirovik.videoeditor.funimate.record;

public class CameraNotFoundException extends RuntimeException {
    public CameraNotFoundException(String message) {
        super(message);
    }
}
