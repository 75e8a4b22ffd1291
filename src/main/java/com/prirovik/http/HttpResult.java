/*
 * Pairs an optional OkHttp Response with an HttpError, and the error alone decides retry,
 * delivery, status code and the unauthorized check. A body is set only when bytes are read, and a
 * header map is kept for callers to fill.
 */
package com.prirovik.http;

import com.squareup.okhttp.Response;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper around a response {@link Response} and its status.
 *
 */
public class HttpResult
{
	private Object body;
	private Response response;
	private Map<String, String> headers;

	private HttpError error;

	/**
	 * The response is null when the request failed before any response arrived.
	 */
	protected HttpResult(Response response, HttpError error)
	{
		this.error = error;

		this.response = response;
		headers = new HashMap<>();
	}

	public String getHeader(String name)
	{
		return getHeaderOrDefault(name, null);
	}

	public String getHeaderOrDefault(String name, String defValue)
	{
		return response.header(name, defValue);
	}

	public boolean isRetryable()
	{
		return getErrorCode().isRetryable();
	}

	public boolean isUnauthorized()
	{
		// True only for status 401.
		return getErrorCode().getCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
	}

	public HttpError getErrorCode()
	{
		return error;
	}

	@SuppressWarnings("unchecked")
	public <E> E getBody()
	{
		return (E)body;
	}

	public void setBody(Object body)
	{
		this.body = body;
	}

	public int getStatusCode()
	{
		return getErrorCode().getCode();
	}

	public boolean isDeliverable()
	{
		return getErrorCode().isDeliverable();
	}

	public Map<String, String> getHeaders()
	{
		// Filled by LinkHeaderParser with the rel values of the Link header.
		return headers;
	}
}
