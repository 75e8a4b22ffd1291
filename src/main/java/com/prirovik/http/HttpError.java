package com.prirovik.http;

/**
 * The status of a request: an HTTP status code with its message, or one of the negative codes
 * below for failures that never got a response.
 */
public class HttpError
{
	/**
	 * Negative codes are never 2xx, so these constants are never deliverable.
	 */
	public static final HttpError REQUEST_FAILED = new HttpError(-1, "Request failed");
	public static final HttpError LISTENER_FAILED = new HttpError(-2, "Listener failed");
	public static final HttpError UNKNOWN_HOST = new HttpError(-3, "Unknown host");
	public static final HttpError TIMEOUT = new HttpError(-4, "Timeout");
	public static final HttpError NETWORK_ERROR = new HttpError(-5, "Network error");

	private final int code;
	private final String message;

	public HttpError(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * A 2xx response is delivered to the response listeners.
	 */
	public boolean isDeliverable()
	{
		return code >= 200 && code < 300;
	}

	/**
	 * Network failures, timeouts and 5xx responses may succeed when sent again.
	 */
	public boolean isRetryable()
	{
		// The negative codes are compared by identity, so a new HttpError(-4, ...) is not
		// retryable.
		return this == NETWORK_ERROR || this == TIMEOUT || code >= 500;
	}

	@Override
	public String toString()
	{
		return "HttpError " + code + ": " + message;
	}
}
