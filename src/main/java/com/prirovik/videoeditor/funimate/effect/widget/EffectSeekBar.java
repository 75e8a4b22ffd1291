/*
 * Compound timeline control inflated from a layout: a horizontal strip of thumbnails, the
 * EffectProgressView overlay and a SeekBar stacked in one FrameLayout. setPresenter feeds all
 * three from the same presenter: the thumbnails, the overlay's segments and duration, and the seek
 * bar's maximum. Progress updates move the seek bar only; setProgressAndRefresh also redraws the
 * overlay so new segments appear.
 */
package com.prirovik.videoeditor.funimate.effect.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.videoeditor.videomaker.R;
import com.prirovik.videoeditor.funimate.effect.adapter.ThumbnailAdapter;
import com.prirovik.videoeditor.funimate.effect.presenter.EffectPresenter;

public class EffectSeekBar extends FrameLayout {
    private RecyclerView recyclerView;
    private EffectProgressView progressView;
    private SeekBar seekBar;
    private ThumbnailAdapter adapter;

    public EffectSeekBar(Context context) {
        super(context);
        init();
    }

    public EffectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The views must be inflated first, because setupAdapter attaches the adapter to the
     * recyclerView that inflateViews looks up.
     */
    private void init() {
        inflateViews();
        setupAdapter();
    }

    private void inflateViews() {
        inflate(getContext(), R.layout.effect_seek_bar, this);
        recyclerView = (RecyclerView) findViewById(R.id.photo_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        progressView = (EffectProgressView) findViewById(R.id.effect_view);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        int margin = getResources().getDimensionPixelSize(R.dimen.seek_bar_margin);
        // Offsets the thumb by a dimension resource so that its travel lines up with the margins
        // of the overlay.
        seekBar.setThumbOffset(margin);


    }

    private void setupAdapter() {
        adapter = new ThumbnailAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    public void setPresenter(EffectPresenter presenter) {
        adapter.setPhotos(presenter.buildThumbnails());
        progressView.setPresenter(presenter);
        // The seek bar runs from 0 to the duration, the same scale the overlay divides by, so a
        // seek position and a bar edge at the same time line up on screen.
        seekBar.setMax(presenter.getDuration());
    }

    public void setProgressAndRefresh(int position) {
        seekBar.setProgress(position);
        // invalidate makes the overlay's onDraw run again and read the presenter's current
        // segments and selection.
        progressView.invalidate();
    }

    public void setProgress(int position) {
        // Moves only the seek bar; the overlay keeps its last drawing.
        seekBar.setProgress(position);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }
}
