/*
 * Adds nothing to AudioListAdapter; it only passes the context on.
 */
package com.prirovik.music.adapter;

import android.content.Context;

public class SearchAudioAdapter extends AudioListAdapter {

	public SearchAudioAdapter(Context context) {
		super(context);
	}
}
