package com.prirovik.music.listener;

import com.prirovik.http.HttpError;
import com.prirovik.music.loader.CategoryRequest;

/**
 * Load callbacks of a category list.
 */
public interface MusicItemListener {

    void onItemStart(CategoryRequest queue);

    void onQueueChanged();

    void onItemEnd(CategoryRequest queue);

    /**
     * The load failed.
     */
    void onItemProgress(CategoryRequest queue, HttpError error);
}
