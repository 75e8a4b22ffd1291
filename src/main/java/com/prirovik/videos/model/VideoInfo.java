/*
 * Holds one video's file path, display name and duration, set by the constructor and read back
 * through getters, with no setters.
 */
package com.prirovik.videos.model;

/**
 * One video of the device's media index.
 */
public class VideoInfo {
  private String path;
  private String name;
  private int duration;

  public VideoInfo(String path, String name, int duration) {
    this.path = path;
    this.name = name;
    this.duration = duration;
  }

  public String getPath() {
    return path;
  }

  public String getName() {
    return name;
  }

  /**
   * In milliseconds.
   */
  public int getDuration() {
    return duration;
  }
}
