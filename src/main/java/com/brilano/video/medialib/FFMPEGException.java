/*
 * Wraps a native error code, kept in code; ("FrameExtractor", -28) gives the message
 * "FrameExtractor -28".
 */
package com.brilano.video.medialib;

public class FFMPEGException extends RuntimeException {
	public final static int CODE_NO_SPACE = -28;

	int code;

	public FFMPEGException(int code) {
		super(String.valueOf(code));
		this.code = code;
	}

	public FFMPEGException(String message, int code) {
		super(message + " " + code);
		this.code = code;
	}
}
