/*
 * Bus event that carries the request whose result came back 401, so subscribers can react to it.
 */
package com.prirovik.http.event;

import com.prirovik.events.DefaultEvent;
import com.prirovik.http.DelayedRequest;

public class RequestEvent extends DefaultEvent
{

	public final DelayedRequest request;

	public RequestEvent(DelayedRequest request)
	{
		this.request = request;
	}
}
