/*
 * Inflates a search box and a button into itself and passes listeners, focus, keyboard and text
 * requests straight through to those two views.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.music.R;

/**
 * Title bar with a search box and a search button.
 */
public class MusicSearchTitleBar extends LinearLayout {
    private EditText searchView;
    private View searchButton;

    public MusicSearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.music_title_bar_color);
        inflate(context, R.layout.music_widget_search_title_bar, this);
        searchView = findViewById(R.id.search_view);
        searchButton = findViewById(R.id.search_button);
    }

    /**
     * Editor actions, such as the keyboard's action key, reach the caller here, separately from
     * the button's clicks.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        searchView.setOnEditorActionListener(listener);
    }

    public void addSearchTextWatcher(TextWatcher watcher) {
        searchView.addTextChangedListener(watcher);
    }

    public void setSearchButtonClickListener(View.OnClickListener listener) {
        searchButton.setOnClickListener(listener);
    }

    public void requestSearchFocus() {
        searchView.requestFocus();
    }

    public void showKeyboard() {
        getInputMethodManager().showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the search box's window token, so the hide request targets the window that holds the
     * box.
     */
    public void hideKeyboard() {
        getInputMethodManager().hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Looked up from the view's context on each call rather than cached.
     */
    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Returns a snapshot String, while getSearchViewEditable returns the live Editable, which
     * keeps changing as the user types.
     */
    public String getSearchViewText() {
        return String.valueOf(searchView.getText());
    }

    /**
     * Setting text fires any watchers added through addSearchTextWatcher.
     */
    public void setSearchViewText(String text) {
        searchView.setText(text);
    }

    public Editable getSearchViewEditable() {
        return searchView.getText();
    }
}
