/*
 * Music tab of the category screen. A HotCategoryAdapter and a RemoteTrackController serve the
 * grid, and a SearchAudioAdapter and a TrackPlaybackController serve the header. As a
 * MusicFragment, its grid clicks are shifted back three positions in BaseCategoryFragment while
 * the header is present.
 */
package com.prirovik.music.fragment;

import com.prirovik.music.R;
import com.prirovik.music.adapter.AudioListAdapter;
import com.prirovik.music.adapter.CategoryGridAdapter;
import com.prirovik.music.adapter.HotCategoryAdapter;
import com.prirovik.music.adapter.SearchAudioAdapter;
import com.prirovik.music.client.AppConfig;
import com.prirovik.music.controller.PlaybackControl;
import com.prirovik.music.controller.PlaybackSource;
import com.prirovik.music.controller.RemoteTrackController;
import com.prirovik.music.controller.TrackPlaybackController;

public class MusicFragment extends BaseCategoryFragment {

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    @Override
    public CategoryGridAdapter createCategoryAdapter() {
        return new HotCategoryAdapter(getContext());
    }

    @Override
    public PlaybackControl createCategoryLoader() {
        return new RemoteTrackController(this);
    }

    @Override
    public AudioListAdapter createHotAdapter() {
        return new SearchAudioAdapter(getContext());
    }

    @Override
    public PlaybackSource createHotLoader() {
        return new TrackPlaybackController(this);
    }

    @Override
    public String getTitle() {
        // Uses the same title string as ItunesListFragment.
        return AppConfig.getApplication().getString(R.string.music_fragment_music_title);
    }
}
