package com.prirovik.events;

/**
 * Base class for events.
 *
 */
public class BaseEvent implements Event
{
	/**
	 * Posts this event to the shared bus.
	 */
	public void publish()
	{
		// Subscribers registered through Bus.subscribe receive this event.
		Bus.get().post(this);
	}
}
