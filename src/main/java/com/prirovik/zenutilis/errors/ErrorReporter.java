/*
 * Static relay that passes each reported exception to a single listener; setListener must run
 * first, since report and reportWarning call the listener without a null check.
 */
package com.prirovik.zenutilis.errors;

public class ErrorReporter {
	private static ErrorListener listener;

	public static void setListener(ErrorListener listener) {
		ErrorReporter.listener = listener;
	}

	public static void report(Exception e) {
		listener.onError(e);
	}

	public static void reportWarning(Exception e) {
		listener.onWarning(e);
	}
}
