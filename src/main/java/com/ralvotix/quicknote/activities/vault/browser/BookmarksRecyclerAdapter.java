/*
 * Shows browser bookmarks from a database cursor as list or grid rows and lets the user pick rows
 * for bulk actions. onBindViewHolder moves the shared cursor to each position, reads that row into
 * a BrowserModel and paints its selection state. Outside edit mode a tap sends the row's model to
 * the handler as message 1; in edit mode it toggles selection through addCheck. addCheck stores
 * the new flag through BookmarksSelection and then asks the hosting BaseActivity to recheck
 * whether every row is selected. addBookmarks and setEditable swap the cursor or the mode and
 * rebind every row.
 */
package com.ralvotix.quicknote.activities.vault.browser;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.BookmarksSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.BrowserModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;

public class BookmarksRecyclerAdapter extends RecyclerView.Adapter<BookmarksRecyclerAdapter.ViewHolder> {

    /**
     * Single cursor shared by binding, the click handlers and getBrowserModel; each of them moves
     * it before reading, so no code may rely on where it was left.
     */
    private Cursor cursorBookmarks;
    /**
     * Set through setEditable; while true, a tap toggles selection instead of opening the
     * bookmark.
     */
    boolean isEditable = false;
    /**
     * Receives message 1, carrying the tapped BrowserModel, when a row is opened outside edit
     * mode.
     */
    Handler handler;
    /**
     * Used to load animations and, in addCheck, cast to BaseActivity, so it has to be one.
     */
    private Activity activity;

    public BookmarksRecyclerAdapter(Activity activity, Handler handler, Cursor cursorBookamrks) {
        this.activity = activity;
        this.handler = handler;
        cursorBookmarks = cursorBookamrks;
    }

    @NonNull
    @Override
    public BookmarksRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listItem;

        // The layout preference is read only when a holder is created, so holders made earlier
        // keep the layout they were inflated with.
        if (SharedPref.get_Browser_Layout() == SharedPref.LIST_LAYOUT) {
            listItem = inflater.inflate(R.layout.row_browser_list, parent, false);
        } else {
            listItem = inflater.inflate(R.layout.row_browser_grid, parent, false);
        }

        return new BookmarksRecyclerAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull BookmarksRecyclerAdapter.ViewHolder holder, final int position) {

        // Rows are read by position, so the cursor must be moved first; the model and both text
        // columns below all come from this row.
        cursorBookmarks.moveToPosition(position);

        BrowserModel browserModel = new BrowserModel(cursorBookmarks);


        // A selected grid row shows the tick image and shrinks with scale_down; an unselected row
        // hides the tick in either layout.
        if (browserModel.browser_link_Selected == 1) {

            if (SharedPref.get_Browser_Layout() == SharedPref.GRID_LAYOUT) {
                holder.selected_img.setVisibility(View.VISIBLE);
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }

            holder.checkBox.setChecked(true);

        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }

        // The checkbox is shown only in list layout during edit mode, and hidden whenever edit
        // mode is off.
        if (isEditable) {
            if (SharedPref.get_Browser_Layout() == SharedPref.LIST_LAYOUT) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.browser_bookmark_title.setText(cursorBookmarks.getString(cursorBookmarks.getColumnIndexOrThrow("browser_link_name")));

        holder.browser_bookmark_url.setText(cursorBookmarks.getString(cursorBookmarks.getColumnIndexOrThrow("browser_link_url")));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is read again through getBrowserModel so the selection flag comes from a
                // fresh query, not from the cursor as it was at bind time; position is the one
                // captured when the row was bound.
                BrowserModel browserModel = getBrowserModel(position);

                if (isEditable) {
                    addCheck(holder, v, browserModel);
                } else {
                    cursorBookmarks.moveToPosition(position);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = browserModel;

                    handler.sendMessage(msg);
                }
            }
        });

        // Long press acts only in grid layout outside edit mode, where it toggles the row and
        // posts Events.LongClick; it returns true in every case, so a long press never also fires
        // the click listener.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!isEditable) {
                    if (SharedPref.get_Browser_Layout() == SharedPref.GRID_LAYOUT) {
                        BrowserModel browserModel = getBrowserModel(position);
                        addCheck(holder, v, browserModel);


                        EventBus.getDefault().post(new Events.LongClick());
                    }


                }

                return true;
            }
        });
    }

    /**
     * Swaps in a new result set and rebinds every row; a null cursor gives an empty list through
     * getItemCount.
     */
    public void addBookmarks(Cursor cursor) {
        cursorBookmarks = cursor;
        notifyDataSetChanged();
    }

    public void setEditable(boolean isEdit) {
        isEditable = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursorBookmarks == null ? 0 : cursorBookmarks.getCount();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BookmarksRecyclerAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any scale animation started by onBindViewHolder or addCheck, so a row leaving the
        // window does not keep it.
        holder.itemView.clearAnimation();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }


    /**
     * Holds one row's views; the link icon and the selection image are tinted with the theme
     * colour once, when the holder is made.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView browser_bookmark_title, browser_bookmark_url;
        ConstraintLayout bookmark_constr;
        CheckBox checkBox;
        ImageView imageView, selected_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            browser_bookmark_title = itemView.findViewById(R.id.browser_bookmark_title);
            browser_bookmark_url = itemView.findViewById(R.id.browser_bookmark_url);
            checkBox = itemView.findViewById(R.id.checkbox);
            bookmark_constr = itemView.findViewById(R.id.browser_bookmark_constr);
            imageView = itemView.findViewById(R.id.img_link);
            selected_img = itemView.findViewById(R.id.img_selection);

            imageView.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            selected_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Flips the stored flag: 0 becomes 1, with scale_down and a visible tick in grid layout; 1
     * becomes 0, with scale_up in grid layout and the tick hidden. The checkbox follows in both
     * layouts, and the flag is stored by bookmark name.
     */
    public void addCheck(BookmarksRecyclerAdapter.ViewHolder holder, View v, BrowserModel browserModel) {

        if (browserModel.browser_link_Selected == 0) {

            if (SharedPref.get_Browser_Layout() == SharedPref.GRID_LAYOUT) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                // make selected

                holder.selected_img.setVisibility(View.VISIBLE);
            }

            holder.checkBox.setChecked(true);

            // set to 1
            BookmarksSelection.getInstance().selectUnselectBookmarks(browserModel.browser_link_Name, 1);
        } else {
            if (SharedPref.get_Browser_Layout() == SharedPref.GRID_LAYOUT) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                // make not selected
            }

            holder.checkBox.setChecked(false);

            holder.selected_img.setVisibility(View.INVISIBLE);

            // set to 0
            BookmarksSelection.getInstance().selectUnselectBookmarks(browserModel.browser_link_Name, 0);
        }

        ((BaseActivity) this.activity).checkIfAllSelectedInCursor(BookmarksSelection.getInstance().getAllSelectedBrowserBookmarks(), cursorBookmarks, false);
    }

    /**
     * The tapped row is looked up by name in BookmarksSelection, so the returned model carries the
     * stored selection flag. If no row in the search result matches exactly, the loop runs to the
     * end and the last row read is returned. The search cursor is closed here, while the adapter's
     * own cursor is left at position.
     */
    public BrowserModel getBrowserModel(int position) {

        cursorBookmarks.moveToPosition(position);
        BrowserModel browserModel_original = new BrowserModel(cursorBookmarks);
        Cursor cursor = BookmarksSelection.getInstance().searchBookmarks(browserModel_original.browser_link_Name);
        // The search also matches names that contain this one; step on to the tapped bookmark.
        BrowserModel found = new BrowserModel(cursor);
        while (!found.browser_link_Name.equals(browserModel_original.browser_link_Name) && cursor.moveToNext()) {
            found = new BrowserModel(cursor);
        }
        cursor.close();
        return found;
    }
}
