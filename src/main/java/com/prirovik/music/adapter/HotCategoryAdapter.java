/*
 * Adds nothing to CategoryGridAdapter; it only passes the context on.
 */
package com.prirovik.music.adapter;

import android.content.Context;

public class HotCategoryAdapter extends CategoryGridAdapter {

	public HotCategoryAdapter(Context context) {
		super(context);
	}
}
