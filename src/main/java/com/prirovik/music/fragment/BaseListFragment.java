/*
 * Base tab fragment for one paged audio list, with the adapter, the loader and the choice of
 * loading at once supplied by subclasses. bindViews builds the list with a load-more footer before
 * initAudioLoader creates the loader. Scrolling to the end while the loader reports active starts
 * another play. The loadingMore flag blocks further requests until the album callbacks end or
 * fail. Those callbacks also switch between the progress, empty and network-error views, and they
 * leave those views alone during load-more.
 */
package com.prirovik.music.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirovik.http.HttpError;
import com.prirovik.music.R;
import com.prirovik.music.adapter.AudioListAdapter;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.controller.PlaybackSource;
import com.prirovik.music.listener.MusicAlbumListener;
import com.prirovik.music.loader.AudioBaseRequest;
import com.prirovik.widgets.LoadMoreView;
import com.prirovik.widgets.prompt.DataEmptyView;
import com.prirovik.widgets.prompt.LoadProgressView;
import com.prirovik.widgets.prompt.NetworkErrorView;

public abstract class BaseListFragment extends BaseMusicFragment implements MusicAlbumListener {

    protected ListView listView;
    protected LoadMoreView loadMoreView;
    protected DataEmptyView dataEmptyView;
    protected NetworkErrorView networkErrorView;
    protected LoadProgressView loadProgressView;

    protected AudioListAdapter listAdapter;
    protected PlaybackSource audioLoader;
    /**
     * Index of the last visible row across the whole list, footer included; it is updated on every
     * scroll.
     */
    private int lastVisibleIndex;
    /**
     * True from a load-more request until onAlbumEnd or onAlbumError; it blocks repeat requests
     * and keeps the full-screen progress view hidden meanwhile.
     */
    private boolean loadingMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        bindViews();
        initAudioLoader();
    }

    private void bindViews() {
        listView = getView().findViewById(R.id.music_list_view);
        dataEmptyView = getView().findViewById(R.id.data_empty_view);
        networkErrorView = getView().findViewById(R.id.network_error_view);
        networkErrorView.setReloadButtonClickListener(new NetworkErrorView.ReloadButtonClickListener() {
            @Override
            public void onClick(View v) {
                audioLoader.play();
            }
        });
        loadProgressView = getView().findViewById(R.id.load_progress_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        listView.setOnScrollListener(scrollListener);
        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.INVISIBLE);
        // The footer starts invisible but keeps its space; onAlbumEnd collapses it once the loader
        // is inactive.
        listView.addFooterView(loadMoreView);
        listAdapter = createListAdapter();
        listAdapter.setListener(this);
        listView.setAdapter(listAdapter);
        networkErrorView.setReloadButtonClickListener(new NetworkErrorView.ReloadButtonClickListener() {
            @Override
            public void onClick(View v) {
                audioLoader.stop();
            }
        });
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only an idle scroll can request more, and only while the loader is active and no
            // request is pending.
            if (!loadingMore && audioLoader.isActive() && scrollState == SCROLL_STATE_IDLE) {
                // The footer sits after the adapter items, so reaching it puts the last visible
                // index at or past the item count; with 20 items and 9 rows visible from row 12,
                // 12 + 9 − 1 = 20 triggers a load.
                if (listAdapter != null && lastVisibleIndex >= listAdapter.getCount()) {
                    loadingMore = true;
                    loadMoreView.setVisibility(View.VISIBLE);
                    audioLoader.play();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    public void onListItemClick(final int position) {
        stopAudio();
        // The 100 ms delay lets the stop in stopAudio take effect before the chosen audio loads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The item is looked up when the delay fires, from the adapter as it is then.
                Audio audio = listAdapter.getItem(position);
                chooseAudio(audio);
            }
        }, 100);
    }

    private void initAudioLoader() {
        audioLoader = createAudioLoader();
        // Subclasses that return false leave the first load to setUserVisibleHint.
        if (loadsOnCreate()) {
            audioLoader.play();
        }
    }

    @Override
    public void onAlbumStart(AudioBaseRequest album) {
        listAdapter.setDataSource(album);
    }


    @Override
    public void onAlbumRefresh() {
        // During load-more the footer shows progress, so the full-screen views are left as they
        // are.
        if (!loadingMore) {
            loadProgressView.setVisibility(View.VISIBLE);
            dataEmptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlbumEnd(AudioBaseRequest album) {
        loadProgressView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        if (album.getItemCount() > 0) {
            dataEmptyView.setVisibility(View.GONE);
        } else {
            dataEmptyView.setVisibility(View.VISIBLE);
        }
        loadingMore = false;
        // The footer stays reserved (invisible) while the loader stays active and collapses (gone)
        // once it reports inactive.
        if (audioLoader.isActive()) {
            loadMoreView.setVisibility(View.INVISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlbumError(AudioBaseRequest album, HttpError error) {
        loadProgressView.setVisibility(View.GONE);
        dataEmptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        // Clearing the flag lets the next idle scroll at the end try again.
        loadingMore = false;
        loadMoreView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only after the views exist and only while the list is empty, so returning to a
        // filled tab does not reload it.
        if (isVisibleToUser && listAdapter != null && listAdapter.getCount() <= 0) {
            audioLoader.play();
        }
    }

    @Override
    public void notifyListChanged() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemOperateClick(int position) {
        if (listAdapter != null) {
            Audio audio = listAdapter.getItem(position);
            togglePreview(audio);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the loader; super.onDestroyView releases the player.
        audioLoader.release();
    }

    public abstract AudioListAdapter createListAdapter();

    public abstract PlaybackSource createAudioLoader();

    /**
     * True makes initAudioLoader play at once; false waits for a visibility hint while the list is
     * empty.
     */
    public abstract boolean loadsOnCreate();
}
