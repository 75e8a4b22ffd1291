package com.prirovik.events;

/**
 * Marker interface for events that are posted to the bus.
 *
 */
public interface PostableEvent extends Event
{
}
