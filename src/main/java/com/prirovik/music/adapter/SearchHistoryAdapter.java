/*
 * Lists search keywords as text rows, taken from an array that setKeywords replaces.
 */
package com.prirovik.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirovik.music.R;

public class SearchHistoryAdapter extends BaseAdapter {


	private final LayoutInflater inflater;

	private String[] keywords;

	public SearchHistoryAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the whole array and refreshes the list; a null array empties it.
	 */
	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keywords != null ? keywords.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position or a null array gives null.
		return keywords != null && position < keywords.length ? keywords[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_search_history_list_item, parent, false);
			holder = new HistoryViewHolder();
			holder.nameView = convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		// Reads the array directly, since getView is only asked for positions below getCount.
		holder.nameView.setText(keywords[position]);
		return convertView;
	}

	/**
	 * Static holder that caches the row's TextView, so recycled rows skip findViewById.
	 */
	public static class HistoryViewHolder {

		public TextView nameView;

	}
}
