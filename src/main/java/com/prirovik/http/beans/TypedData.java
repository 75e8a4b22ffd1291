package com.prirovik.http.beans;

import java.io.Serializable;

/**
 * A file the API points at: its type, id and where to fetch it.
 */
public class TypedData implements Serializable {

  private String type;
  private String id;
  private String uri;

  /**
   * For a device file, LocalAudio passes its path as both id and uri.
   */
  public TypedData(String type, String id, String uri) {
    this.type = type;
    this.id = id;
    this.uri = uri;
  }

  public String getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  public String getUri() {
    return uri;
  }
}
