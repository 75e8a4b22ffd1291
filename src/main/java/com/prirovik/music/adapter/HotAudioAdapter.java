/*
 * Adds nothing to AudioListAdapter; it only passes the context on.
 */
package com.prirovik.music.adapter;

import android.content.Context;

public class HotAudioAdapter extends AudioListAdapter {

	public HotAudioAdapter(Context context) {
		super(context);
	}
}
