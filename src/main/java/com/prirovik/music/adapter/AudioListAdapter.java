/*
 * Adapts Audio items from an AudioBaseRequest into list rows. Ad entries are shown as Facebook ad
 * views, and normal entries as rows with a cover, title and author. The downloading and playing
 * state of each row comes from an OnItemActionListener queried on every bind. The listener then
 * receives each bound holder with its position.
 */
package com.prirovik.music.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.prirovik.music.R;
import com.prirovik.music.beans.AdAudio;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.loader.AudioBaseRequest;
import com.prirovik.zenad.facebook.FacebookMusicAdView;

public class AudioListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	private AudioBaseRequest dataSource;
	private OnItemActionListener listener;

	public AudioListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The data source is told about this adapter through setAdapter; before any source is set, the
	 * list is empty.
	 */
	public void setDataSource(AudioBaseRequest dataSource) {
		this.dataSource = dataSource;
		this.dataSource.setAdapter(this);
	}

	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	public int getCount() {
		return dataSource == null ? 0 : dataSource.getItemCount();
	}

	public Audio getItem(int position) {
		// Positions at or beyond the count give null.
		return dataSource != null && dataSource.getItemCount() > position ? dataSource.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 1 is an ad row and type 0 a normal row, so each recycled view passed back matches
		// the row's own kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof AdAudio ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Audio audio = getItem(position);

		if (audio instanceof AdAudio) {
			// Ad rows inflate a new view on every bind and ignore convertView.
			convertView = inflater.inflate(R.layout.music_hot_ad, parent, false);
			FacebookMusicAdView musicAdView = convertView.findViewById(R.id.ad_view);

			Ad ad = ((AdAudio) audio).getAd();
			if (ad != null) {
				musicAdView.bindAd(ad);
			}
		} else {

			AudioViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.music_list_item, parent, false);
				holder = new AudioViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				// convertView here comes from a type-0 row, so its tag is an AudioViewHolder.
				holder = (AudioViewHolder) convertView.getTag();
			}

			Glide.with(context)
					.load(audio.getCover())
					.placeholder(R.mipmap.music_default_cover)
					.error(R.mipmap.music_default_cover)
					.into(holder.cover);

			holder.title.setText(audio.getTitle());
			holder.author.setText(audio.getAuthor().getDisplayName());

			if (listener != null) {
				AnimationDrawable drawable = (AnimationDrawable) holder.playingIcon.getDrawable();
				// A recycled row may carry a running animation from another item, so the animation
				// is stopped before this item's state is applied.
				drawable.stop();
				// Downloading takes priority over playing: the progress wheel replaces both icons.
				if (listener.isDownloading(audio)) {
					holder.downloadProgress.setVisibility(View.VISIBLE);
					holder.playIcon.setVisibility(View.INVISIBLE);
					holder.playingIcon.setVisibility(View.INVISIBLE);
				} else {
					holder.downloadProgress.setVisibility(View.INVISIBLE);
					// A playing row gets the animated icon and the primary colour; any other row
					// gets the play icon and the default colours.
					if (listener.isPlaying(audio)) {
						holder.playIcon.setVisibility(View.INVISIBLE);
						holder.playingIcon.setVisibility(View.VISIBLE);

						holder.title.setTextColor(context.getResources().getColor(R.color.primary_color));
						holder.author.setTextColor(context.getResources().getColor(R.color.primary_color));
						drawable.start();
					} else {
						holder.playIcon.setVisibility(View.VISIBLE);
						holder.playingIcon.setVisibility(View.INVISIBLE);

						holder.title.setTextColor(context.getResources().getColor(R.color.music_title_color));
						holder.author.setTextColor(context.getResources().getColor(R.color.music_author_color));
					}
				}
				// Called after the state above is applied, and only when a listener is set.
				listener.onItemBound(holder, position);
			}
		}

		return convertView;
	}


	/**
	 * Queried for each normal row on every bind, so its answers should reflect the current state.
	 */
	public interface OnItemActionListener {

		boolean isDownloading(Audio audio);

		boolean isPlaying(Audio audio);

		void onItemBound(AudioViewHolder holder, int position);
	}

	/**
	 * Caches the row's child views, so findViewById runs only when a row is first inflated.
	 */
	public class AudioViewHolder {

		public ImageView cover;
		public TextView title;
		public TextView author;
		public View operateView;
		public ImageView playIcon;
		public ProgressWheel downloadProgress;
		public ImageView playingIcon;

		public AudioViewHolder(View view) {
			this.cover = view.findViewById(R.id.cover);
			this.title = view.findViewById(R.id.title);
			this.author = view.findViewById(R.id.author);
			this.operateView = view.findViewById(R.id.operate);
			this.playIcon = view.findViewById(R.id.play);
			this.downloadProgress = view.findViewById(R.id.download_progress);
			this.playingIcon = view.findViewById(R.id.playing);
		}

	}
}
