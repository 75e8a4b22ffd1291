package com.prirovik.http.beans;

import java.io.Serializable;

/**
 * Body type for responses marked "entity-type: vnd.mideo.envelope/aes"; its contents are never read.
 */
public class EntityAes implements Serializable {
}
