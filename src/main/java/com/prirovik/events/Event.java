package com.prirovik.events;

import java.io.Serializable;

/**
 * A marker type that all other events should implement.
 *
 */
public interface Event extends Serializable
{
}
