package com.prirovik.music.listener;

import com.prirovik.http.HttpError;
import com.prirovik.music.loader.CategoryRequest;

/**
 * Load callbacks of a category list.
 */
public interface MusicItemListener {

    /**
     * Every callback except onItemRefresh names the request it concerns.
     */
    void onItemStart(CategoryRequest request);

    void onItemRefresh();

    void onItemEnd(CategoryRequest request);

    /**
     * The load failed.
     */
    void onItemError(CategoryRequest request, HttpError error);
}
