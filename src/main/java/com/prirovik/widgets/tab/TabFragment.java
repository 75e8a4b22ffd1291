package com.prirovik.widgets.tab;

import android.support.v4.app.Fragment;

/**
 * A page of a TabView; its title labels the tab.
 */
public abstract class TabFragment extends Fragment {

  /**
   * Read once, when TabView builds its tabs; a later change does not relabel the tab.
   */
  public abstract String getTitle();
}
