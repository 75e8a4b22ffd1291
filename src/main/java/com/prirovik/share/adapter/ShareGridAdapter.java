/*
 * Binds share targets to grid cells by giving the base adapter the cell layout to inflate.
 */
package com.prirovik.share.adapter;

import android.content.Context;

import com.prirovik.share.R;

public class ShareGridAdapter extends ShareTargetAdapter {
    public ShareGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_grid_item;
    }
}
