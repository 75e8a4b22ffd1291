/*
 * Shows the effect list as rows of icon and name, and turns touches on an icon into selection
 * events. onCreateViewHolder and onBindViewHolder hand off to inflateHolder and bindHolder.
 * bindHolder picks the icon, showing the carousel effect as locked until the stored unlock flag is
 * true. It wires a long press to onEffectSelected and a release to onEffectDeselected on the
 * listener given through setListener.
 */
package com.prirovik.videoeditor.funimate.effect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.videoeditor.videomaker.R;
import com.prirovik.videoeditor.funimate.effect.model.Effect;
import com.prirovik.videoeditor.funimate.effect.widget.EffectView;
import com.prirovik.videoeditor.funimate.prefs.FunimatePreferences;

import java.util.List;

public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.EffectViewHolder> {

    /**
     * Held by reference and null until setEffects runs; getEffect and getItemCount treat null as
     * an empty list.
     */
    private List<Effect> effects;
    private LayoutInflater inflater;

    private EffectSelectionListener listener;
    /**
     * Queried on every bind for the carousel unlock flag.
     */
    private FunimatePreferences purchaseManager;

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public EffectListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.purchaseManager = new FunimatePreferences(context);
    }

    /**
     * Replaces the list and redraws all rows, which also rebinds each row's callback with its new
     * position.
     */
    public void setEffects(List<Effect> effects) {
        this.effects = effects;
        notifyDataSetChanged();
    }

    public EffectViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.effect_list_item, parent, false);
        return new EffectViewHolder(view);
    }

    public void bindHolder(EffectViewHolder holder, final int position) {
        Effect effect = getEffect(position);

        // getOr(false) makes an unset flag count as locked, so the carousel shows its lock icon
        // until the flag is stored as true.
        if(effect.getNameResource() == R.string.effect_carousel && !purchaseManager.getUnlockEffect().getOr(false)){
            holder.effectView.setImageResource(R.mipmap.effect_carousel_lock);
        } else {
            holder.effectView.setImageResource(effect.getImageResource());
        }
        // The position is captured when the row is bound, but the listener field is read at touch
        // time, so a listener set later still receives events.
        holder.effectView.setEffectViewCallback(new EffectView.EffectViewCallback() {
            @Override
            public void onLongPress() {
                if (listener != null) {
                    listener.onEffectSelected(position);
                }
            }

            @Override
            public void onEffectRelease() {
                if (listener != null) {
                    listener.onEffectDeselected();
                }
            }
        });
        holder.nameView.setText(effect.getNameResource());
    }

    /**
     * Returns null for a position at or past the list's end, e.g. position 13 in a 13-item list,
     * or when no list was set.
     */
    public Effect getEffect(int position) {
        if (effects != null && effects.size() > position) {
            return effects.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return effects != null ? effects.size() : 0;
    }

    public void setListener(EffectSelectionListener listener) {
        this.listener = listener;
    }

    public interface EffectSelectionListener {
        void onEffectSelected(int position);

        void onEffectDeselected();
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {

        EffectView effectView;
        TextView nameView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            effectView = (EffectView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

}
