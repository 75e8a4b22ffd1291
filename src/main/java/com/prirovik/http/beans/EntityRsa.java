package com.prirovik.http.beans;

import java.io.Serializable;

/**
 * Body type for responses marked "entity-type: vnd.mideo.envelope/request-session"; its contents
 * are never read.
 */
public class EntityRsa implements Serializable {
}
