/*
 * Base tab fragment that shows a grid of audio categories topped by a header list of hot audio
 * items, with the adapters and both loaders supplied by subclasses. bindViews wires the views and
 * creates both adapters before initLoaders creates the loaders, so the loaders only ever see
 * adapters that already exist. Loading starts in initLoaders when the tab is already visible, or
 * later in setUserVisibleHint once the views exist and an adapter is still empty. The album
 * callbacks feed the hot adapter and resize or remove the header. The item callbacks feed the
 * category adapter and switch between the progress, empty and network-error views.
 */
package com.prirovik.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.prirovik.http.HttpError;
import com.prirovik.music.R;
import com.prirovik.music.adapter.AudioListAdapter;
import com.prirovik.music.adapter.CategoryGridAdapter;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.client.AppConfig;
import com.prirovik.music.controller.PlaybackControl;
import com.prirovik.music.controller.PlaybackSource;
import com.prirovik.music.listener.MusicAlbumListener;
import com.prirovik.music.listener.MusicItemListener;
import com.prirovik.music.loader.AudioBaseRequest;
import com.prirovik.music.loader.CategoryRequest;
import com.prirovik.music.widgets.HeaderListView;
import com.prirovik.widgets.HeaderGridView;
import com.prirovik.widgets.prompt.DataEmptyView;
import com.prirovik.widgets.prompt.LoadProgressView;
import com.prirovik.widgets.prompt.NetworkErrorView;

/**
 * Implements both listener interfaces itself, and DubsCategoryFragment and MusicFragment pass this
 * fragment to their loaders.
 */
public abstract class BaseCategoryFragment extends BaseMusicFragment implements MusicItemListener, MusicAlbumListener {

    private HeaderGridView categoryGridView;
    private DataEmptyView dataEmptyView;
    private NetworkErrorView networkErrorView;
    private LoadProgressView loadProgressView;
    private View hotHeaderView;
    private HeaderListView hotListView;

    private AudioListAdapter hotAdapter;
    private CategoryGridAdapter categoryAdapter;
    private PlaybackSource hotLoader;
    private PlaybackControl categoryLoader;
    private NativeAd nativeAd;

    /**
     * Holds the latest visibility hint, which can arrive before onActivityCreated; initLoaders
     * reads it to decide whether to load at once, and onDestroyView clears it.
     */
    private boolean userVisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_category_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        bindViews();
        initLoaders();
    }

    private void bindViews() {
        categoryGridView = getView().findViewById(R.id.category_grid_view);
        dataEmptyView = getView().findViewById(R.id.data_empty_view);
        networkErrorView = getView().findViewById(R.id.network_error_view);
        loadProgressView = getView().findViewById(R.id.load_progress_view);
        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the hot header takes up the first row of the grid
                if (getSelf() instanceof MusicFragment&&categoryGridView.getHeaderViewCount() > 0) {
                    // Only MusicFragment shifts positions, and only while the header is present: a
                    // click at grid position 5 maps to category item 2, and positions 0 to 2
                    // become negative and are dropped below.
                    position -= 3;
                }
                if (position >= 0) {
                    // The activity is cast to OnCategoryClickListener after the lookup, so the
                    // host must implement it or the click throws ClassCastException.
                    AudioCategory category = categoryAdapter.getItem(position);
                    ((OnCategoryClickListener) getActivity()).onCategoryClick(category, getSelf());
                }
            }
        });
        // Inflated once and added as the grid's header; the album end and error callbacks may
        // later remove it.
        hotHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.music_hot, categoryGridView, false);
        hotListView = hotHeaderView.findViewById(R.id.hot_list_view);
        hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onHotItemSelected(position);
            }
        });
        categoryGridView.addHeaderView(hotHeaderView);
        // Reserves room for five list rows until onAlbumEnd resizes the header to the real item
        // count.
        setHotHeaderHeight(5);
        hotAdapter = createHotAdapter();
        hotAdapter.setListener(this);
        hotListView.setAdapter(hotAdapter);
        categoryAdapter = createCategoryAdapter();
        categoryGridView.setAdapter(categoryAdapter);
        networkErrorView.setReloadButtonClickListener(new NetworkErrorView.ReloadButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Reload starts the category loader again, as the initial load does.
                categoryLoader.start();
            }
        });
    }

    /**
     * Lets the anonymous click listener pass the fragment, because this inside the listener refers
     * to the listener object.
     */
    private BaseCategoryFragment getSelf() {
        return this;
    }

    private void onHotItemSelected(int position) {
        // stopAudio also refreshes the rows before the chosen hot item goes to chooseAudio.
        stopAudio();
        chooseAudio(hotAdapter.getItem(position));
    }

    private void setHotHeaderHeight(int itemCount) {
        // Height is rows times the item dimension; with a 60 px item and 5 rows the header becomes
        // 300 px. The cast needs the header's params to be FrameLayout.LayoutParams.
        int height = getResources().getDimensionPixelSize(R.dimen.music_list_item_height);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hotHeaderView.getLayoutParams();
        layoutParams.height = height * itemCount;
        hotHeaderView.setLayoutParams(layoutParams);
    }

    private void initLoaders() {
        hotLoader = createHotLoader();
        categoryLoader = createCategoryLoader();
        // If the hint arrived before the views existed, setUserVisibleHint could not start
        // loading, so the load starts here instead.
        if (userVisible) {
            hotLoader.play();
            categoryLoader.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Loads start only once the views exist (adapter non-null) and only while the adapter is
        // empty, so returning to a loaded tab does not reload it.
        if (isVisibleToUser && hotAdapter != null && hotAdapter.getCount() <= 0) {
            hotLoader.play();
        }
        if (isVisibleToUser && categoryAdapter != null && categoryAdapter.getCount() <= 0) {
            categoryLoader.start();
        }
    }

    @Override
    public void onAlbumStart(AudioBaseRequest album) {
        // The hot adapter takes the request as its data source when loading begins.
        hotAdapter.setDataSource(album);
    }

    @Override
    public void onAlbumRefresh() {

    }

    @Override
    public void onAlbumEnd(AudioBaseRequest album) {
        // The header is resized to the items, and the ad loads only with a non-empty placement;
        // with no items the header is removed.
        int count = album.getItemCount();
        if (count > 0) {
            // Each non-empty end creates a new NativeAd and replaces the one held in the field.
            String adPlacement = AppConfig.getAdPlacementId();
            if (!TextUtils.isEmpty(adPlacement)) {
                nativeAd = new NativeAd(getContext(), adPlacement);
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                });
                nativeAd.loadAd();
            }
            // For example, 3 items shrink the header from the initial five rows to three.
            setHotHeaderHeight(count);
        } else {
            categoryGridView.removeHeaderView(hotHeaderView);
        }
    }

    @Override
    public void onAlbumError(AudioBaseRequest album, HttpError error) {
        // A failed hot load removes the header, and this class never adds it back.
        categoryGridView.removeHeaderView(hotHeaderView);
    }

    @Override
    public void onItemStart(CategoryRequest request) {
        categoryAdapter.setDataSource(request);
    }

    @Override
    public void onItemRefresh() {
        // Only the progress view shows while the category load runs.
        loadProgressView.setVisibility(View.VISIBLE);
        dataEmptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onItemEnd(CategoryRequest request) {
        loadProgressView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        if (request.getItemCount() > 0) {
            dataEmptyView.setVisibility(View.GONE);
        } else {
            dataEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemError(CategoryRequest request, HttpError error) {
        loadProgressView.setVisibility(View.GONE);
        dataEmptyView.setVisibility(View.GONE);
        // The network-error view stays up, and its reload button starts the category loader again.
        networkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userVisible = false;
        // The hot loader is released, but the category loader is only stopped.
        hotLoader.release();
        categoryLoader.stop();
    }

    @Override
    public void notifyListChanged() {
        // Null before onActivityCreated; BaseMusicFragment calls this from stopAudio, which can
        // run on an early visibility hint.
        if (hotAdapter != null) {
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemOperateClick(int position) {
        if (hotAdapter != null) {
            // The position is the one that onItemBound captured for the row's operate button in
            // the hot list.
            Audio audio = hotAdapter.getItem(position);
            togglePreview(audio);
        }
    }

    /**
     * Called once from bindViews; its items fill the grid and are looked up by the click position.
     */
    public abstract CategoryGridAdapter createCategoryAdapter();

    /**
     * Called in initLoaders after the adapters exist; start begins a load, and onDestroyView calls
     * stop.
     */
    public abstract PlaybackControl createCategoryLoader();

    /**
     * Its listener is set to this fragment, so operate clicks on its rows come back through
     * onItemBound.
     */
    public abstract AudioListAdapter createHotAdapter();

    /**
     * play begins the hot load, and onDestroyView calls release.
     */
    public abstract PlaybackSource createHotLoader();

    /**
     * The hosting activity must implement this; it receives the tapped category and the fragment
     * the tap came from.
     */
    public interface OnCategoryClickListener {

        void onCategoryClick(AudioCategory category, BaseCategoryFragment fragment);
    }
}
