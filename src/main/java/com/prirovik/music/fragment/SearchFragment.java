/*
 * Drives a search screen that switches between a list of past keywords and a list of audio
 * results. Typing updates the searchActive flag and either shows the history or schedules a search
 * one second after the last change. The search button and the keyboard's search or Enter action
 * search at once instead. Both paths end in search(), which stops playback and hands the keyword
 * to the stream playback controller. The base class's load callbacks are passed on and switch the
 * progress, result, empty and error views only while searchActive is true. Keywords are stored in
 * history when a result is clicked or played, when a history entry is picked, and when the view is
 * destroyed.
 */
package com.prirovik.music.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovik.http.HttpError;
import com.prirovik.music.R;
import com.prirovik.music.adapter.AudioListAdapter;
import com.prirovik.music.adapter.DownloadAudioAdapter;
import com.prirovik.music.adapter.SearchHistoryAdapter;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.controller.PlaybackSource;
import com.prirovik.music.controller.SearchHistory;
import com.prirovik.music.controller.StreamPlaybackController;
import com.prirovik.music.loader.AudioBaseRequest;
import com.prirovik.music.widgets.MusicSearchTitleBar;

public class SearchFragment extends BaseListFragment {

    /**
     * Results are listed through a DownloadAudioAdapter, which the base class exposes as
     * listAdapter and onListItemClick reads items from.
     */
    @Override
    public AudioListAdapter createListAdapter() {
        return new DownloadAudioAdapter(getContext());
    }

    /**
     * search() casts audioLoader back to StreamPlaybackController, so this method must keep
     * returning that type.
     */
    @Override
    public PlaybackSource createAudioLoader() {
        return new StreamPlaybackController(this);
    }

    private MusicSearchTitleBar titleBar;
    /**
     * True while results rather than history should be shown. Every search path sets it, and only
     * an empty text box clears it.
     */
    private boolean searchActive = false;
    private ListView historyListView;
    private SearchHistoryAdapter historyAdapter;
    private SearchHistory historyStore;
    /**
     * Posts the delayed searchRunnable; onDestroyView drops everything still pending on it.
     */
    private Handler handler = new Handler();

    public SearchFragment() {
        super();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_search_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * This needs the inflated view, so it runs from onActivityCreated, after onCreateView. The
     * history adapter is assigned after the click listener is set, which works because the
     * listener reads it only when a row is tapped.
     */
    private void initViews() {
        titleBar = getView().findViewById(R.id.title_bar);
        titleBar.setOnEditorActionListener(editorActionListener);
        titleBar.addSearchTextWatcher(textWatcher);
        titleBar.requestSearchFocus();
        titleBar.setSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchNow();
            }
        });
        titleBar.showKeyboard();

        historyListView = getView().findViewById(R.id.search_history_list_view);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = (String) historyAdapter.getItem(position);
                searchFromHistory(keyword);
            }
        });
        historyAdapter = new SearchHistoryAdapter(getContext());
        historyListView.setAdapter(historyAdapter);

        // Created before showHistory, which reads history from it.
        historyStore = new SearchHistory();
        showHistory();
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    private TextView.OnEditorActionListener editorActionListener
            = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Because && binds tighter than ||, this fires on the IME search action or on any
            // non-null key event carrying Enter. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                searchNow();
                return true;
            }
            return false;
        }
    };

    /**
     * Searches immediately, without waiting for the one-second delay used while typing.
     */
    private void searchNow() {
        searchActive = true;
        search(titleBar.getSearchViewText());
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Deleting the last letter sets searchActive to false before the history is shown, so
            // later load callbacks no longer replace it. Each non-empty change restarts the timer.
            if (TextUtils.isEmpty(titleBar.getSearchViewText())) {
                searchActive = false;
                showHistory();
            } else {
                searchActive = true;
                hideHistory();
                scheduleSearch();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The text is read when the runnable runs, not when it is posted, so the search uses
            // whatever the box holds one second after the last change.
            String keyword = titleBar.getSearchViewText();
            SearchFragment.this.search(keyword);
        }
    };

    /**
     * The cast assumes audioLoader is the StreamPlaybackController built in createAudioLoader().
     */
    public void search(final String keyword) {
        // Current audio is stopped before the new keyword reaches the controller.
        stopAudio();
        ((StreamPlaybackController)audioLoader).setKeyword(keyword);
    }

    private void searchFromHistory(String keyword) {
        // Empty keywords are ignored. The cursor is moved to the end of the inserted text, and the
        // keyword is saved with an empty audio id because no track has been chosen yet.
        if (!TextUtils.isEmpty(keyword)) {
            searchActive = true;
            titleBar.setSearchViewText(keyword);
            Editable editable = titleBar.getSearchViewEditable();
            Selection.setSelection(editable, editable.length());

            saveHistory("");
        }
    }

    private void saveHistory(String audioId) {
        // The stored keyword is the box's current text, not a passed-in value, and nothing is
        // stored while the box is empty.
        String keyword = titleBar.getSearchViewText();
        if (!TextUtils.isEmpty(keyword)) {
            historyStore.addSearch(keyword, audioId);
        }
    }

    private void showHistory() {
        // Hides the result, progress, empty and error views. When the history is null or empty,
        // the history list keeps whatever visibility it already had.
        dataEmptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        loadProgressView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        String[] history = historyStore.getHistory();
        if (history != null && history.length > 0) {
            historyAdapter.setKeywords(history);
            historyAdapter.notifyDataSetChanged();
            historyListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button only clears the query and consumes the event, so super never handles it.
        if(item.getItemId() == android.R.id.home) {
            titleBar.setSearchViewText("");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAlbumRefresh() {
        // While the history is showing, load callbacks are ignored. Otherwise a refresh shows only
        // the progress view.
        if (searchActive) {
            super.onAlbumRefresh();
            loadProgressView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            dataEmptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlbumEnd(AudioBaseRequest album) {
        // A finished load shows only the result list.
        if (searchActive) {
            super.onAlbumEnd(album);
            loadProgressView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            dataEmptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlbumError(AudioBaseRequest album, HttpError error) {
        // A failed load shows only the network error view.
        if (searchActive) {
            super.onAlbumError(album, error);
            loadProgressView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            dataEmptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        titleBar.hideKeyboard();

        // The clicked row's audio id is saved with the current keyword; a null item saves nothing.
        Audio audio = listAdapter.getItem(position);
        if (audio != null) {
            saveHistory(audio.getId());
        }
    }

    @Override
    public void startPlayback(Audio audio) {
        // Starting playback by any route also records the keyword with this audio's id.
        super.startPlayback(audio);
        saveHistory(audio.getId());
    }

    @Override
    public boolean loadsOnCreate() {
        // Returning false asks the base class not to load on creation, so content appears only
        // after a keyword is searched.
        return false;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.music_search_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard opened in initViews when the fragment is paused.
        titleBar.hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the current keyword with an empty audio id, then drops any pending search so
        // searchRunnable cannot run after the view is gone.
        titleBar.hideKeyboard();
        saveHistory("");

        handler.removeCallbacksAndMessages(null);
    }

    private void hideHistory() {
        historyListView.setVisibility(View.GONE);
    }

    // Search one second after the last text change
    private void scheduleSearch() {
        // Removing the earlier post means only the last change in a burst triggers a search. For
        // example, typing a, b and c 300 ms apart searches once, for abc, 1000 ms after c.
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 1000);
    }
}
