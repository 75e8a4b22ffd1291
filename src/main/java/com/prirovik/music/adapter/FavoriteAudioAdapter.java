/*
 * Adds nothing to AudioListAdapter; it only passes the context on.
 */
package com.prirovik.music.adapter;

import android.content.Context;

public class FavoriteAudioAdapter extends AudioListAdapter {

	public FavoriteAudioAdapter(Context context) {
		super(context);
	}
}
