/*
 * Shows the tracks of one music category under a title bar with a back button and optional
 * coloured text. newInstance passes the category as a serializable argument, and onCreate reads it
 * back. The category then sets the title and feeds the CategoryTrackController, which loads the
 * list as soon as the views exist.
 */
package com.prirovik.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.music.R;
import com.prirovik.music.adapter.AudioListAdapter;
import com.prirovik.music.adapter.LocalAudioAdapter;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.client.AppConfig;
import com.prirovik.music.controller.CategoryTrackController;
import com.prirovik.music.controller.PlaybackSource;
import com.prirovik.music.widgets.MusicBackColorTitleBar;

public class ItunesListFragment extends BaseListFragment {

    private MusicBackColorTitleBar titleBar;
    private AudioCategory category;

    public static ItunesListFragment newInstance(AudioCategory audioCategory) {
        ItunesListFragment fragment = new ItunesListFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putSerializable("MUSIC_AUDIO_CATEGORY", audioCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onActivityCreated builds the loader and title bar; a fragment
        // made without newInstance has no arguments and fails here.
        category = (AudioCategory) getArguments().getSerializable("MUSIC_AUDIO_CATEGORY");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_itunes_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = getView().findViewById(R.id.title_bar);
        titleBar.setBackClickListener(new MusicBackColorTitleBar.BackClickListener() {
            @Override
            public void onBackClick(View backButton) {
                getActivity().onBackPressed();
            }
        });
        // The image is hidden but keeps its space in the bar.
        titleBar.getImage().setVisibility(View.INVISIBLE);
        // Colored titles use the title colours from AppConfig only when they are enabled;
        // otherwise the plain name is shown.
        if (!AppConfig.isTitleColorsEnabled()) {
            titleBar.setTitle(category.getDisplayName());
        } else {
            titleBar.enableTitleColors();
            titleBar.setTitleColors(category.getDisplayName(), AppConfig.getTitleColors());
        }
    }

    @Override
    public AudioListAdapter createListAdapter() {
        // LocalAudioAdapter fills the list that CategoryTrackController loads for this category.
        return new LocalAudioAdapter(getContext());
    }

    @Override
    public PlaybackSource createAudioLoader() {
        return new CategoryTrackController(category, this);
    }

    @Override
    public boolean loadsOnCreate() {
        return true;
    }

    @Override
    public String getTitle() {
        return AppConfig.getApplication().getString(R.string.music_fragment_music_title);
    }
}
