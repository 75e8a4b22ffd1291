/*
 * Local music tab: a FavoriteAudioAdapter filled by a ContextPlaybackController. Because
 * loadsOnCreate returns false, nothing loads until the tab becomes visible with an empty list.
 */
package com.prirovik.music.fragment;

import com.prirovik.music.R;
import com.prirovik.music.adapter.AudioListAdapter;
import com.prirovik.music.adapter.FavoriteAudioAdapter;
import com.prirovik.music.client.AppConfig;
import com.prirovik.music.controller.ContextPlaybackController;
import com.prirovik.music.controller.PlaybackSource;

public class LocalMusicFragment extends BaseListFragment {

    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    @Override
    public AudioListAdapter createListAdapter() {
        return new FavoriteAudioAdapter(getContext());
    }

    @Override
    public PlaybackSource createAudioLoader() {
        return new ContextPlaybackController(getContext(), this);
    }

    @Override
    public boolean loadsOnCreate() {
        return false;
    }

    @Override
    public String getTitle() {
        return AppConfig.getApplication().getString(R.string.music_fragment_local_title);
    }
}
