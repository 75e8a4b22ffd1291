/*
 * Feeds a RecyclerView with a fixed list of camera filters, each row showing a thumbnail and a
 * name. FILTERS and thumbnails are parallel arrays read at the same position. The row whose filter
 * is the current selection, compared by reference, gets a visible border and the selected text
 * color. Clicking another row stores it as the selection and passes it to the listener; rows show
 * the new highlight when they are next bound.
 */
package com.prirovik.videoeditor.funimate.record;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.videoeditor.videomaker.R;
import com.prirovik.camerafilter.CameraFilter;
import com.prirovik.videoeditor.funimate.record.filters.NoFilterItem;
import com.prirovik.videoeditor.funimate.record.filters.RawResourceFilterItem;

class FilterAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all adapters; position 0 is the no-filter entry, and the order must match
     * thumbnails.
     */
    static final CameraFilter[] FILTERS = {
            NoFilterItem.NONE,
            new RawResourceFilterItem(R.raw.filter_copper_gleam, R.string.filter_name_copper),
            new RawResourceFilterItem(R.raw.filter_cinnamon_gleam, R.string.filter_name_cinnamon),
            new RawResourceFilterItem(R.raw.filter_canela, R.string.filter_name_canela),
            new RawResourceFilterItem(R.raw.filter_christmas, R.string.filter_name_christmas),
            new RawResourceFilterItem(R.raw.filter_cold_day, R.string.filter_name_cold_day),
            new RawResourceFilterItem(R.raw.filter_old_red, R.string.filter_name_old_day),
            new RawResourceFilterItem(R.raw.filter_verde_azulado, R.string.filter_name_verde),
            new RawResourceFilterItem(R.raw.filter_winter, R.string.filter_name_winter),
            new RawResourceFilterItem(R.raw.filter_sweet_day, R.string.filter_name_sweet),
            new RawResourceFilterItem(R.raw.filter_wine, R.string.filter_name_wine)
    };

    /**
     * Indexed by the same position as FILTERS, so both arrays need the same length and order;
     * getItemCount follows FILTERS only.
     */
    private final int[] thumbnails = {
            R.mipmap.filter_normal,
            R.mipmap.filter_copper_gleam,
            R.mipmap.filter_cinnamon_gleam,
            R.mipmap.filter_canela,
            R.mipmap.filter_christmas,
            R.mipmap.filter_cold_day,
            R.mipmap.filter_old_red,
            R.mipmap.filter_verde_azulado,
            R.mipmap.filter_winter,
            R.mipmap.filter_sweet_day,
            R.mipmap.filter_wine,
    };

    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared with == in bindFilter, so it must be one of the FILTERS instances to be
     * highlighted.
     */
    private CameraFilter selectedFilter;

    public FilterAdapter(Context context, CameraFilter selectedFilter) {
        this.context = context;
        this.selectedFilter = selectedFilter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; every row uses the same layout.
        return newViewHolder(viewGroup, i);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindFilter((FilterViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return FILTERS.length;
    }

    private OnFilterSelectedListener listener;

    public void setOnFilterSelectedListener(OnFilterSelectedListener onFilterSelectedListener) {
        this.listener = onFilterSelectedListener;
    }

    public FilterViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.record_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    public void bindFilter(FilterViewHolder holder, final int position) {
        holder.thumbnail.setImageResource(thumbnails[position]);
        final CameraFilter filter = FILTERS[position];
        holder.nameText.setText(filter.getName(context));

        // Both branches set the border and the color because holders are recycled. Without the
        // else branch, a reused row could keep an old highlight.
        if (filter == selectedFilter) {
            holder.selectedBorder.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.filter_name_color_select));
        } else {
            holder.selectedBorder.setVisibility(View.GONE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.filter_name_color_normal));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound.
                CameraFilter filter = FILTERS[position];
                // Clicking the already selected row does nothing.
                if (selectedFilter == filter)
                    return;
                // Without a listener the click is ignored and the selection stays unchanged.
                if (listener != null) {
                    selectedFilter = filter;
                    listener.onFilterSelected(filter);
                }
            }
        });
    }

    /**
     * Finds the three child views once per row, so binding does no lookups.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        View selectedBorder;

        public FilterViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            nameText = (TextView) itemView.findViewById(R.id.filter_name);
            selectedBorder = itemView.findViewById(R.id.border);
        }
    }

    interface OnFilterSelectedListener {
        void onFilterSelected(CameraFilter filter);
    }
}
