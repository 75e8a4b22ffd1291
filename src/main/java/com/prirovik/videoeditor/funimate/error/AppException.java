/*
 * Unchecked exception type that carries only a detail message.
 */
package com.prirovik.videoeditor.funimate.error;

public class AppException extends RuntimeException {
    public AppException(String detailMessage) {
        super(detailMessage);
    }
}
