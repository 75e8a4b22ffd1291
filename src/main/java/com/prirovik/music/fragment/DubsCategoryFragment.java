/*
 * Dubs tab of the category screen. A CategoryListAdapter and a RemotePlaybackController serve the
 * grid, and a HotAudioAdapter and a LocalPlaybackController serve the header; each controller is
 * built with this fragment as its listener. Grid clicks here get no header offset, because
 * BaseCategoryFragment applies one only to MusicFragment.
 */
package com.prirovik.music.fragment;

import com.prirovik.music.R;
import com.prirovik.music.adapter.AudioListAdapter;
import com.prirovik.music.adapter.CategoryGridAdapter;
import com.prirovik.music.adapter.CategoryListAdapter;
import com.prirovik.music.adapter.HotAudioAdapter;
import com.prirovik.music.client.AppConfig;
import com.prirovik.music.controller.LocalPlaybackController;
import com.prirovik.music.controller.PlaybackControl;
import com.prirovik.music.controller.PlaybackSource;
import com.prirovik.music.controller.RemotePlaybackController;

public class DubsCategoryFragment extends BaseCategoryFragment {

    public static DubsCategoryFragment newInstance() {
        return new DubsCategoryFragment();
    }

    @Override
    public CategoryGridAdapter createCategoryAdapter() {
        return new CategoryListAdapter(getContext());
    }

    @Override
    public PlaybackControl createCategoryLoader() {
        return new RemotePlaybackController(this);
    }

    @Override
    public AudioListAdapter createHotAdapter() {
        return new HotAudioAdapter(getContext());
    }

    @Override
    public PlaybackSource createHotLoader() {
        return new LocalPlaybackController(this);
    }

    @Override
    public String getTitle() {
        // Reads the title through the application from AppConfig, not through this fragment's
        // context.
        return AppConfig.getApplication().getString(R.string.music_fragment_dubs_title);
    }
}
