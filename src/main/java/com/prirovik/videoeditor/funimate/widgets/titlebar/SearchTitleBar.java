/*
 * Builds a vertically oriented, vertically centred search bar from a layout with an edit field and
 * a search button, and pads it left and right by a dimension resource. It holds no listeners of
 * its own. Callers attach an editor-action listener to the field and a click listener to the
 * button, and read or set the query through the getter and setter methods.
 */
package com.prirovik.videoeditor.funimate.widgets.titlebar;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videoeditor.videomaker.R;

public class SearchTitleBar extends LinearLayout {
  private EditText searchView;
  private ImageView searchButton;

  public SearchTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_VERTICAL);
    inflate(getContext(), R.layout.widget_search_title_bar, this);

    int padding = getResources().getDimensionPixelSize(R.dimen.widget_search_title_bar_padding);
    // Top and bottom padding are set to zero, so only the horizontal inset comes from the
    // resource.
    setPadding(padding, 0, padding, 0);

    searchView = (EditText) findViewById(R.id.search_view);
    searchButton = (ImageView) findViewById(R.id.search_button);
  }

  public void setSearchViewText(String text) {
    searchView.setText(text);
  }

  /**
   * Returns a String snapshot of the text; getSearchViewEditable returns the live Editable
   * instead.
   */
  public String getSearchViewText() {
    return String.valueOf(searchView.getText());
  }

  public Editable getSearchViewEditable() {
    return searchView.getText();
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
    searchView.setOnEditorActionListener(listener);
  }

  public void setSearchButtonClickListener(View.OnClickListener listener) {
    searchButton.setOnClickListener(listener);
  }
}
