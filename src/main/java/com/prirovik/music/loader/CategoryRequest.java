package com.prirovik.music.loader;

import com.prirovik.http.lists.PagedPresenter;
import com.prirovik.music.beans.AudioCategory;

/**
 * Paged list of AudioCategory items; subclasses supply the URL and page request.
 */
public abstract class CategoryRequest extends PagedPresenter<AudioCategory> {

}
