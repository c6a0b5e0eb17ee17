// Stand-in for the Sticky-Header-Grid library (com.codewaves.stickyheadergrid), which cannot be had here: an
// adapter of sections, each a header row followed by its items, in one RecyclerView list.
// Adapter positions run: header of section 0, its items, header of section 1, its items, ...
// The section layout is worked out once per data change; positions are answered from it without calling
// back into the adapter.
package com.codewaves.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    /** Start position of each section's header, and one more entry for the end; worked out again on each data change. */
    private int[] sectionStarts;

    public StickyHeaderGridAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                sectionStarts = null;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                sectionStarts = null;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                sectionStarts = null;
            }
        });
    }

    private int[] sectionStarts() {
        if (sectionStarts == null) {
            int count = getSectionCount();
            int[] starts = new int[count + 1];
            for (int section = 0; section < count; section++) {
                starts[section + 1] = starts[section] + 1 + getSectionItemCount(section);
            }
            sectionStarts = starts;
        }
        return sectionStarts;
    }

    @Override
    public int getItemCount() {
        int[] starts = sectionStarts();
        return starts[starts.length - 1];
    }

    @Override
    public int getItemViewType(int position) {
        int section = getAdapterPositionSection(position);
        return position == sectionStarts()[section] ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, 0);
        }
        return onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, getItemSectionOffset(section, position));
        }
    }

    /** The section that the adapter position falls in (its header or one of its items); -1 outside the list. */
    public int getAdapterPositionSection(int position) {
        int[] starts = sectionStarts();
        for (int section = 0; section < starts.length - 1; section++) {
            if (position >= starts[section] && position < starts[section + 1]) {
                return section;
            }
        }
        return -1;
    }

    /** The index within its section of the item at the adapter position; -1 for the section's header. */
    public int getItemSectionOffset(int section, int position) {
        return position - sectionStarts()[section] - 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
