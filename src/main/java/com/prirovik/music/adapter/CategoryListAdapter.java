/*
 * Adds nothing to CategoryGridAdapter; it only passes the context on.
 */
package com.prirovik.music.adapter;

import android.content.Context;

public class CategoryListAdapter extends CategoryGridAdapter {

	public CategoryListAdapter(Context context) {
		super(context);
	}
}
