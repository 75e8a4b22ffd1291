/*
 * Abstraction for a wrapped payload that unpacks into a requested type.
 */
package com.prirovik.http.beans;

public interface Envelope {

  <T> T unPack(Class<T> type);
}
