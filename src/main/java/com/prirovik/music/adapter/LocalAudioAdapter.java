/*
 * Adds nothing to AudioListAdapter; it only passes the context on.
 */
package com.prirovik.music.adapter;

import android.content.Context;

public class LocalAudioAdapter extends AudioListAdapter {

	public LocalAudioAdapter(Context context) {
		super(context);
	}
}
