/*
 * Shows the audio list of one dubs category under a back-button title bar that names it.
 * newInstance passes the category as a serializable argument, and onCreate reads it back. The
 * category then feeds both the title bar and the CategoryPlaybackController that loads the list.
 * Loading starts as soon as the views exist.
 */
package com.prirovik.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.music.R;
import com.prirovik.music.adapter.AudioListAdapter;
import com.prirovik.music.adapter.RecentAudioAdapter;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.client.AppConfig;
import com.prirovik.music.controller.CategoryPlaybackController;
import com.prirovik.music.controller.PlaybackSource;
import com.prirovik.music.widgets.MusicBackTextTitleBar;

public class DubsListFragment extends BaseListFragment {

    private MusicBackTextTitleBar titleBar;
    private AudioCategory category;

    public static DubsListFragment newInstance(AudioCategory audioCategory) {
        DubsListFragment fragment = new DubsListFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putSerializable("DUBS_AUDIO_CATEGORY", audioCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the category exists before onActivityCreated builds the loader and
        // title bar; a fragment made without newInstance has no arguments and fails here.
        category = (AudioCategory) getArguments().getSerializable("DUBS_AUDIO_CATEGORY");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_dubs_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // super runs first, so the list and loader are set up before the title bar.
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = getView().findViewById(R.id.title_bar);
        titleBar.setBackClickListener(new MusicBackTextTitleBar.BackClickListener() {
            @Override
            public void onClick(View backButton) {
                // The back button hands off to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
        titleBar.setText(category.getDisplayName());
    }

    @Override
    public AudioListAdapter createListAdapter() {
        return new RecentAudioAdapter(getContext());
    }

    @Override
    public PlaybackSource createAudioLoader() {
        return new CategoryPlaybackController(category, this);
    }

    @Override
    public boolean loadsOnCreate() {
        // Loading starts in onActivityCreated instead of waiting for a visibility hint.
        return true;
    }

    @Override
    public String getTitle() {
        return AppConfig.getApplication().getString(R.string.music_fragment_dubs_title);
    }
}
