package com.prirovik.music.listener;

import com.prirovik.http.HttpError;
import com.prirovik.music.loader.CategoryRequest;

/**
 * Load callbacks of a category list.
 */
public interface MusicItemListener {

    void onItemStart(CategoryRequest queue);

    void onItemRefresh();

    void onItemEnd(CategoryRequest queue);

    /**
     * The load failed.
     */
    void onItemError(CategoryRequest queue, HttpError error);
}
