/*
 * Adds nothing to AudioListAdapter; it only passes the context on.
 */
package com.prirovik.music.adapter;

import android.content.Context;

public class DownloadAudioAdapter extends AudioListAdapter {

	public DownloadAudioAdapter(Context context) {
		super(context);
	}
}
