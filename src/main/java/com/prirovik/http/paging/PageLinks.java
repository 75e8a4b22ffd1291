/*
 * Receives the previous and next page links parsed from a response.
 */
package com.prirovik.http.paging;

public interface PageLinks {
  void setPrev(String previous);
  void setNext(String next);
}
