/*
 * Adapter over a copy of a given list of ready-made views. It returns each stored view unchanged
 * and never reuses convertView.
 */
package com.ralvotix.quicknote.activities.vault.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListAdapter over a fixed list of views, one row each (MergeAdapter.add_Views).
 */
public class ViewsAdapter extends BaseAdapter {

    private final List<View> views;

    public ViewsAdapter(List<View> views) {
        this.views = new ArrayList<View>(views);
    }

    public int getCount() {
        return views.size();
    }

    public Object getItem(int position) {
        return views.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each row gets its own view type, so a ListView never recycles one row's view for
        // another. At least 1 is returned because ListView rejects a count below 1.
        return views.size() == 0 ? 1 : views.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return views.get(position);
    }
}
