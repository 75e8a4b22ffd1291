/*
 * Adds to BaseRequest an optional start delay, a body checker that runs after the per-request
 * listeners, and publication of a RequestEvent on the bus when a delivered result is 401.
 */
package com.prirovik.http;

import com.prirovik.http.event.RequestEvent;
import com.prirovik.http.interceptors.BodyChecker;

/**
 * A BaseRequest with optional delayed execution.
 *
 */
public class DelayedRequest extends BaseRequest
{
	private static BodyChecker defaultBodyChecker = new BodyChecker();

	private int delay;
	private BodyChecker bodyChecker;

	public DelayedRequest()
	{
		// Requests of this type never retry unless a caller raises the limit.
		setMaxRetries(0);

		bodyChecker = defaultBodyChecker;
	}

	public DelayedRequest setDelay(int delay)
	{
		this.delay = delay;
		return this;
	}

	public DelayedRequest setBodyChecker(BodyChecker bodyChecker)
	{
		this.bodyChecker = bodyChecker;
		return this;
	}

	@Override
	public void execute()
	{
		// A delay below 1 starts at once; without a looper the calling thread sleeps for the
		// delay, otherwise the start is posted to the handler and skipped if the request is
		// canceled while it waits.
		if (delay < 1)
		{
			super.execute();
		}
		else
		{

			if (handler == null)
			{
				try
				{
					Thread.sleep(delay);
				}
				catch (Exception e)
				{ /* Do nothing */
				}

				super.execute();
			}
			else
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (!isCanceled())
						{
							DelayedRequest.super.execute();
						}
					}
				}, delay);
			}
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onResult(HttpResult result)
	{
		super.onResult(result);

		if (result.isUnauthorized())
		{
			new RequestEvent(this).publish();
		}
	}

	@Override
	protected void notifyListeners(BaseRequest request, HttpResult result)
	{
		super.notifyListeners(request, result);

		// Runs after the per-request listeners; a null checker disables it.
		if (bodyChecker != null)
		{
			bodyChecker.onResponse(request, result);
		}
	}
}
