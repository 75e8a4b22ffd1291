/*
 * A list response that also stores prev and next page links, set through PageLinks. Only next has
 * a getter.
 */
package com.prirovik.http.paging;

import com.prirovik.http.beans.ListResponse;

import java.io.Serializable;

public class PagedResponse<T> extends ListResponse<T> implements PageLinks, Serializable {

  private String prev;

  private String next;

  @Override
  public void setPrev(String previous) {
    prev = previous;
  }

  public String getNext() {
    return next;
  }

  @Override
  public void setNext(String next) {
    this.next = next;
  }
}
