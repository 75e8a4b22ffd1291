/*
 * A lazily created singleton for the whole process that holds a selected path, a ready flag and
 * selected indexes. Every static accessor goes through getInstance, which is synchronized so
 * threads share one instance.
 */
package com.prirovik.videos.util;

import java.util.List;

public class AppState {
  private static AppState instance;

  private String selectedPath = "";
  private boolean ready = false;

  private List<Integer> selectedIndexes = null;

  private AppState() {
  }

  public static synchronized AppState getInstance() {
    if (instance == null) {
      instance = new AppState();
    }
    return instance;
  }

  /**
   * This is a static setter, so the first call also creates the instance.
   */
  public static void setSelectedPath(String selectedPath) {
    AppState.getInstance().selectedPath = selectedPath;
  }

  public String getSelectedPath() {
    return selectedPath;
  }

  public static boolean isReady() {
    return AppState.getInstance().ready;
  }

  public static List<Integer> getSelectedIndexes() {
    return AppState.getInstance().selectedIndexes;
  }
}
