/*
 * Shows AudioCategory items from a CategoryRequest as grid cells, each with a cover image and a
 * display name. The height of each cell is derived from the screen width.
 */
package com.prirovik.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirovik.music.R;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.client.DisplayUtils;
import com.prirovik.music.loader.CategoryRequest;

public class CategoryGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private CategoryRequest dataSource;
	private Context context;
	/**
	 * Row height in pixels, computed once from the screen width when the adapter is constructed.
	 */
	private int itemHeight;

	public CategoryGridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;

		int width = DisplayUtils.getScreenWidth(context);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.music_grid_item_margin);
		int textSize = context.getResources().getDimensionPixelSize(R.dimen.music_grid_item_title_size);

		// Three columns with four margins: with width 1080, margin 12 and text size 36, (1080 -
		// 48) / 3 = 344, and adding 12 and 36 gives 392.
		itemHeight = (width - margin * 4) / 3 + margin + textSize;
	}

	public void setDataSource(CategoryRequest dataSource) {
		this.dataSource = dataSource;
		// Registers this adapter with the data source, as AudioListAdapter does.
		this.dataSource.setAdapter(this);
	}

	public int getCount() {
		return dataSource == null ? 0 : dataSource.getItemCount();
	}

	public AudioCategory getItem(int position) {
		// Positions at or beyond the count give null.
		return dataSource != null && dataSource.getItemCount() > position ? dataSource.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_category_grid_item, parent, false);
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			// The height is set only on inflation; recycled cells already carry it.
			params.height = itemHeight;
			convertView.setLayoutParams(params);
			holder = new CategoryViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		AudioCategory category = getItem(position);

		Glide.with(context)
				.load(category.getPreview())
				.placeholder(R.mipmap.music_default_cover)
				.error(R.mipmap.music_default_cover)
				.into(holder.cover);

		holder.title.setText(category.getDisplayName());

		return convertView;
	}

	/**
	 * Holds the cell's cover and title views, so recycled cells skip findViewById.
	 */
	class CategoryViewHolder {

		public ImageView cover;
		public TextView title;

		public CategoryViewHolder(View view) {
			this.cover = view.findViewById(R.id.icon);
			this.title = view.findViewById(R.id.title);
		}
	}
}
