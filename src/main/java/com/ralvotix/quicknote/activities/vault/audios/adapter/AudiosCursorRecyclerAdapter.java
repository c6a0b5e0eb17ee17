/*
 * Binds hidden files of one type to a sticky-header grid or list. A grouped section cursor from
 * FilesSelection gives each header's name (group_a) and item count, and every item bind queries
 * that section's files again by group name, type and folder. A tap opens the file through
 * BaseActivity.openAnyFile; in edit mode it flips the stored selection flag through addCheck,
 * which then has the activity recheck its select-all state. The adapter registers on EventBus when
 * it first creates an item holder and redraws on NotifyDataChanged until stopRecyclerEventBus
 * unregisters it.
 */
package com.ralvotix.quicknote.activities.vault.audios.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sticky-header list of hidden audio files (type 3; documents, type 4, through FilesCursorRecyclerAdapter),
 * sectioned by the type's sorting. A tap opens
 * the file in an outside app, or toggles its selection in edit mode.
 */
public class AudiosCursorRecyclerAdapter extends StickyHeaderGridAdapter {
    public final String TAG = AudiosCursorRecyclerAdapter.class.getCanonicalName();
    /**
     * Compared with GRID_LAYOUT to pick the row layout and to decide whether the selection mark
     * and scale animations are used.
     */
    int layout_type;
    /**
     * Read only by checkIfAllSelectedUnselected, which passes it on to the activity.
     */
    Cursor cursor;
    /**
     * Shared by onBindItemViewHolder and getAudio_model; each of them overwrites it with a fresh
     * section query.
     */
    private Cursor filesInSessionCursor;
    /**
     * Assigned only in the constructor. Section counts and names come from this one cursor for the
     * adapter's lifetime.
     */
    Cursor secsionCursor;
    /**
     * Holds the holder created last; onCreateItemViewHolder returns this same object.
     */
    ItemViewHolder viewHolder;
    String folder_id;
    /**
     * Passed to every FilesSelection query. FILES_TYPE also switches the row icon and the MIME
     * type used to open the file.
     */
    private final int type;
    private Activity activity;
    public boolean isEditable = false;

    public AudiosCursorRecyclerAdapter(Activity activity, int layout_type, Cursor cursor, String folderId) {
        // The public constructor fixes the type to audio; the protected one lets a subclass pass
        // another type.
        this(activity, layout_type, cursor, folderId, SharedPref.AUDIO_TYPE);
    }

    protected AudiosCursorRecyclerAdapter(Activity activity, int layout_type, Cursor cursor, String folderId, int type) {
        this.activity = activity;
        this.type = type;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folderId;
        this.secsionCursor = FilesSelection.getInstance().getSessionsGroupedBy(folder_id, type);
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        // Redraws every row so checkbox visibility follows the new mode.
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // A null section cursor means no sections and so no rows.
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            // The shared cursor is moved here, so every other reader must position it again before
            // reading, as each method in this class does.
            secsionCursor.moveToPosition(section);
            return secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
        }
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false);
        return new MyHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Runs for every holder created, so the isRegistered check keeps the adapter from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (layout_type == SharedPref.GRID_LAYOUT) {
            viewHolder = new MyItemViewHolder(inflater.inflate(R.layout.row_audio_grid, parent, false));
        } else {
            viewHolder = new MyItemViewHolder(inflater.inflate(R.layout.row_audio_list, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int sectionIndex) {
        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewholder;
        // With no sections the header keeps whatever text it had before.
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(sectionIndex);
            String group_name = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (group_name != null) {
                holder.day_of_img.setText(group_name);
            }
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex) {
        final MyItemViewHolder holder = (MyItemViewHolder) viewHolder;
        if (secsionCursor == null || secsionCursor.getCount() == 0) {
            return;
        }
        secsionCursor.moveToPosition(sectionIndex);
        String group_name = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        if (group_name == null) {
            return;
        }
        // Each item bind runs a new query for its whole section and then moves to itemIndex. A
        // section of 3 items therefore triggers 3 queries when all are bound.
        filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(group_name, type, folder_id);
        if (filesInSessionCursor == null || filesInSessionCursor.getCount() == 0) {
            return;
        }
        try {
            filesInSessionCursor.moveToPosition(itemIndex);
            AllFilesCursorModel audio_model = new AllFilesCursorModel(filesInSessionCursor);
            if (holder.img_audio != null) {
                // Only the files type replaces the icon; audio rows keep the image from their
                // layout.
                if (type == SharedPref.FILES_TYPE) {
                    holder.img_audio.setImageResource(R.drawable.ic_file);
                }
                holder.img_audio.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            }
            // The selection state comes from the stored file_selected column, so it survives
            // scrolling and redraws.
            if (audio_model.file_selected == 1) {
                if (layout_type == SharedPref.GRID_LAYOUT) {
                    holder.img_Selected.setVisibility(View.VISIBLE);
                    // Only the grid shows the selection mark and shrink animation; the list relies
                    // on the checkbox alone.
                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                }
                holder.checkbox.setChecked(true);
            } else {
                // The else branch resets the mark and checkbox because holders are recycled
                // between rows.
                holder.img_Selected.setVisibility(View.INVISIBLE);
                holder.checkbox.setChecked(false);
            }
            if (isEditable) {
                // The checkbox appears only in list layout while editing; outside edit mode it is
                // always hidden.
                if (layout_type == SharedPref.LIST_LAYOUT) {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            holder.txt_title.setText(audio_model.display_name);
            holder.txt_size.setText(Main_App.getInstance().get_File_Size(audio_model.size));

            holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Outside edit mode a long press selects this row and posts Events.LongClick
                    // for subscribers. Returning true consumes the press in both modes, so no
                    // click follows it.
                    if (!isEditable) {
                        AllFilesCursorModel model = null;
                        try {
                            model = getAudio_model(holder);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                        if (model != null) {
                            addCheck(holder, view, model);
                            EventBus.getDefault().post(new Events.LongClick());
                        }
                    }
                    return true;
                }
            });
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllFilesCursorModel model = null;
                    try {
                        // The model is looked up again rather than captured at bind time, so a
                        // selection toggled since the bind is seen.
                        model = getAudio_model(holder);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                    if (model != null) {
                        if (isEditable) {
                            addCheck(holder, v, model);
                        } else {
                            ((BaseActivity) activity).openAnyFile(model.path + File.separator + model.encrypted_name, type == SharedPref.FILES_TYPE ? "application/*" : "audio/*");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is only logged, and the row keeps whatever it already
            // showed.
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row is looked up again from the holder's current position, so selection changes since
     * the bind are seen. Callers catch the failure of a detached holder.
     */
    public AllFilesCursorModel getAudio_model(ViewHolder viewholder) {
        // The flat adapter position is split into a section index and an offset inside that
        // section, and the offset is used to move the section's file cursor.
        int section = getAdapterPositionSection(viewholder.getAdapterPosition());
        secsionCursor.moveToPosition(section);
        int item = getItemSectionOffset(section, viewholder.getAdapterPosition());

        String group_name = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        // This also overwrites the shared filesInSessionCursor field.
        filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(group_name, type, folder_id);
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(item);
            return new AllFilesCursorModel(filesInSessionCursor);
        }
        return null;
    }

    /**
     * The activity receives every selected file of this type plus the adapter's cursor, and
     * decides the select-all state from them.
     */
    public void checkIfAllSelectedUnselected() {
        ((BaseActivity) activity).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(type), cursor, false);
    }

    public void addCheck(MyItemViewHolder holder, View view, AllFilesCursorModel model) {
        // file_selected is read at lookup time: 0 selects the file (stores 1) and any other value
        // unselects it (stores 0).
        if (model.file_selected == 0) {
            if (layout_type == SharedPref.GRID_LAYOUT) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            // Selection is stored by encrypted file name, not by position.
            FilesSelection.getInstance().selectUnselectFile(1, model.encrypted_name);
        } else {
            if (layout_type == SharedPref.GRID_LAYOUT) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkbox.setChecked(false);
            // Unselecting hides the mark in both layouts, though only the grid ever shows it.
            holder.img_Selected.setVisibility(View.INVISIBLE);
            FilesSelection.getInstance().selectUnselectFile(0, model.encrypted_name);
        }
        // Runs after every toggle, so the select-all state follows each single change.
        checkIfAllSelectedUnselected();
    }

    public static class MyItemViewHolder extends ItemViewHolder {
        View mView;
        ImageView img_audio, img_Selected;
        CheckBox checkbox;
        TextView txt_title, txt_size;

        MyItemViewHolder(View itemView) {
            super(itemView);
            img_audio = itemView.findViewById(R.id.img_audio);
            img_Selected = itemView.findViewById(R.id.img_selection);
            // Only tinted when the row layout contains a selection image.
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            }
            checkbox = itemView.findViewById(R.id.checkbox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);
            mView = itemView;
        }
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        TextView day_of_img;

        MyHeaderViewHolder(View view) {
            super(view);
            day_of_img = view.findViewById(R.id.day_of_img);
        }
    }

    /**
     * The owner must call this when done, because registration happens only in
     * onCreateItemViewHolder and nothing else in the adapter unregisters it.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where the adapter's no-argument
     * notifyDataSetChanged must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged notifyDataSetChanged) {
        notifyDataSetChanged();
    }
}
