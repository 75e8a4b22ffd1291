package com.prirovik.http.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A response body holding a list under "items".
 */
public class ListResponse<T> implements Serializable {

  /**
   * No setter or constructor fills this, so it is null unless deserialized.
   */
  private List<T> items;

  public List<T> getItems() {
    return items;
  }
}
