/*
 * Supplies the grid items of a sticker picker, one ImageView per sticker decoded from the app's
 * assets. The category set at construction picks the source: 0 reads paths from
 * EditorActivity.recentStickers, and any other value builds numbered paths whose count comes from
 * EditorActivity.stickerCounts.
 */
package com.brilano.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.videoeditor.videomaker.R;
import com.brilano.videoeditor.EditorActivity;

import java.io.IOException;
import java.io.InputStream;

public class StickerAdapter extends BaseAdapter {
	/**
	 * Used in getView both to inflate item views and to open the sticker bitmaps through its
	 * AssetManager.
	 */
	private Context context;
	int category = 0;
	/**
	 * A category of 0 lists recent stickers; any other category selects a bundled one, so it must
	 * be at least 1.
	 */
	public StickerAdapter(Context context, int category){
		this(context);
		this.category = category;
	}
	public StickerAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// category 0 lists the recent stickers, others list the bundled set of that category
		return category == 0 ? EditorActivity.recentStickers.size() : EditorActivity.stickerCounts[category -1];
	}

	@Override
	public Object getItem(int position) {
		// Items are addressed only by position, so the position serves as both the item and its
		// id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
        // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if(view == null){
        	view = LayoutInflater.from(context).inflate(R.layout.item_sticker, null);
        	holder = new ViewHolder();
        	holder.imageView = view.findViewById(R.id.item_image_view);
        	
        	view.setTag(holder);
        }else{
        	holder = (ViewHolder)view.getTag();
        }
        String path;
        // Recent entries are opened as asset paths too; for a bundled category the file numbers
        // start at 1, so category 2, position 0 gives images/sticker/s2/s2_1.png.
        if(category == 0)
        	path = EditorActivity.recentStickers.get(position);
        else
        	path = "images/sticker/s"+category+"/s"+category+"_"+(position+1)+".png";
        try (InputStream stream = context.getAssets().open(path)) {
			holder.imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
		} catch (IOException e) {}
        return view;
	}

	static class ViewHolder{
		ImageView imageView;
	}
}
