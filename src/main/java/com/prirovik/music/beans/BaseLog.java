package com.prirovik.music.beans;

import java.io.Serializable;

/**
 * A usage log entry, posted to the API as the JSON of its subclass's fields.
 */
public class BaseLog implements Serializable {
}
