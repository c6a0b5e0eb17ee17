/*
 * Shows one row per entry of the titles array, each row an item_option view with its icon and its
 * text. The arrays are parallel, so index i of each belongs to row i. The row count comes from
 * titles alone.
 */
package com.ralvotix.quicknote.activities.vault.informarion.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;

/**
 * The rows of the information screen: an icon and a text each, from parallel arrays.
 */
public class InfromationRecyclerViewAdapter extends RecyclerView.Adapter<InfromationRecyclerViewAdapter.ViewHolder> {

    /**
     * Bound by position, so screenIcons needs at least as many entries as screenTitles, or binding
     * a row past its end throws ArrayIndexOutOfBoundsException.
     */
    private String[] screenTitles;
    private Drawable[] screenIcons;
    Activity activity;

    public InfromationRecyclerViewAdapter(Activity activity, String[] titles, Drawable[] icons) {
        screenTitles = titles;
        screenIcons = icons;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is passed
        // only so the layout params get resolved.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry in the icons array just clears the ImageView for that row.
        holder.icon.setImageDrawable(screenIcons[position]);
        holder.title.setText(screenTitles[position]);
    }

    @Override
    public int getItemCount() {
        return screenTitles.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
