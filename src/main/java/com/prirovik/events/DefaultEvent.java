package com.prirovik.events;

/**
 * The default implementation of {@link PostableEvent}.
 *
 */
public class DefaultEvent extends BaseEvent implements PostableEvent
{
}
