package com.prirovik.http;

/**
 * Listener interface for analyzing HTTP responses and monitoring request life
 * cycle.
 *
 */
public interface ResponseListener
{
	/**
	 * Called with a null result when a request starts, and with the result once it is deliverable.
	 */
	void onResponse(BaseRequest request, HttpResult result);
}
