/*
 * Adds nothing to AudioListAdapter; it only passes the context on.
 */
package com.prirovik.music.adapter;

import android.content.Context;

public class RecentAudioAdapter extends AudioListAdapter {

	public RecentAudioAdapter(Context context) {
		super(context);
	}
}
