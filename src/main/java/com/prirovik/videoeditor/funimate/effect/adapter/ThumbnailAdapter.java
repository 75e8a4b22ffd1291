/*
 * Shows extracted video frames as a strip of narrow thumbnails, each loaded from its file path
 * with Glide and cropped to fill its view. setPhotos supplies the list. Every holder fixes its
 * image width to the fifteenth of the screen width computed in the constructor.
 */
package com.prirovik.videoeditor.funimate.effect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.videoeditor.videomaker.R;
import com.prirovik.music.client.DisplayUtils;
import com.prirovik.videorecorder.bitmaprecorder.effects.ExtractedFrame;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    private Context context;
    private List<ExtractedFrame> photos;
    private LayoutInflater inflater;

    /**
     * Pixel width of each thumbnail, e.g. a 1080-pixel-wide screen gives 72 with integer division.
     */
    private int thumbWidth;

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ThumbnailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        thumbWidth = DisplayUtils.getScreenWidth(context) / 15;
    }

    public void setPhotos(List<ExtractedFrame> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public ThumbnailViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.effect_thumbnail_item, parent, false);
        return new ThumbnailViewHolder(view);
    }

    public void bindHolder(ThumbnailViewHolder holder, final int position) {
        ExtractedFrame frame = getPhoto(position);

        Glide.with(context)
                .load("file://" + frame.getPath())
                .centerCrop()
                .into(holder.photoView);
    }

    /**
     * Returns null when no list is set or the position is at or past its end.
     */
    public ExtractedFrame getPhoto(int position) {
        if (photos != null && photos.size() > position) {
            return photos.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.photo);
            // The cast assumes the image sits inside a FrameLayout in the item layout; the width
            // is set once per holder, since every thumbnail shares it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
            params.width = thumbWidth;
            photoView.setLayoutParams(params);
        }
    }

}
