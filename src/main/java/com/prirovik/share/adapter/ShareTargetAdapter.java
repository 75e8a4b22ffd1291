/*
 * Serves a list of ShareTarget objects to an AdapterView, inflating one reusable cell per row with
 * the subclass's layout and filling its icon and label from the target's resource ids. The list is
 * set from outside and may be null until then, in which case the adapter reports no items.
 */
package com.prirovik.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.share.R;
import com.prirovik.share.target.ShareTarget;

import java.util.List;

public abstract class ShareTargetAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShareTarget> targets;

    public ShareTargetAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setTargets(List<ShareTarget> targets) {
        this.targets = targets;
    }

    @Override
    public int getCount() {
        return null != targets ? targets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end or when no list is set, so callers that cast
        // the result must handle null.
        return null != targets && targets.size() > position ? targets.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A fresh cell gets a ViewHolder stored in its tag; a recycled cell reuses that holder and
        // skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(), parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ShareTarget target = targets.get(position);

        viewHolder.icon.setImageResource(target.getIconRes());
        viewHolder.name.setText(target.getNameRes());

        return convertView;
    }

    protected abstract int getLayoutId();

    private class ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View root) {
            icon = (ImageView) root.findViewById(R.id.icon);
            name = (TextView)root.findViewById(R.id.name);
        }
    }
}
