/*
 * Keeps one process-wide Bus, an EventBus subclass, and installs it as EventBus's own default
 * instance so both entry points hand out the same object. `getDefault` creates it under the class
 * lock, `get` skips the lock once it exists, and `subscribe` and `unsubscribe` register objects on
 * that bus.
 */
package com.prirovik.events;

import de.greenrobot.event.EventBus;

import org.fest.reflect.core.Reflection;

public class Bus extends EventBus
{
	private static volatile Bus instance;

	public Bus()
	{
		super();
	}


	public synchronized static Bus getDefault()
	{
		if (instance == null)
		{
			instance = new Bus();
			// Writing the field by reflection makes `EventBus.getDefault()` return this bus, so
			// subscribers registered through either entry point receive the same posts.
			initDefault(instance);
		}

		return instance;
	}

	/**
	 * Stores the given bus in EventBus's static "defaultInstance" field.
	 */
	private static void initDefault(Bus instance)
	{
		Reflection.staticField("defaultInstance")
				  .ofType(EventBus.class).in(EventBus.class)
				  .set(instance);

	}


	public static Bus get()
	{
		// Unlocked fast path; the field is volatile, and creation is left to the synchronized
		// `getDefault`.
		if (instance == null)
		{
			getDefault();
		}
		return instance;
	}

	public static void subscribe(Object object)
	{
		get().register(object);
	}

	public static void unsubscribe(Object object)
	{
		get().unregister(object);
	}

}
