/*
 * Callback pair that ErrorReporter forwards reported errors and warnings to.
 */
package com.prirovik.zenutilis.errors;

public interface ErrorListener {
	void onError(Exception e);

	void onWarning(Exception e);
}
