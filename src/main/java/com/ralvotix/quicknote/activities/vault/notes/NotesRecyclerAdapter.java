/*
 * Binds notes from a cursor into RecyclerView rows, inflating the list or grid row layout chosen
 * in SharedPref. Selection is not held here: a tap in edit mode toggles the note's flag through
 * NotesSelection and mirrors it in the checkbox and, in grid layout, a tinted overlay with a scale
 * animation. Outside edit mode a tap opens AddNoteActivity for the note, and a grid long click
 * selects it and posts Events.LongClick so the activity switches to edit mode. The owning activity
 * swaps cursors with addNotes and toggles edit mode with setEditable.
 */
package com.ralvotix.quicknote.activities.vault.notes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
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
import com.ralvotix.quicknote.activities.vault.database.NotesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.NotesModel;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class NotesRecyclerAdapter extends RecyclerView.Adapter<NotesRecyclerAdapter.ViewHolder> {
    /**
     * Shared between binding and click handling. Each reader moves it to a position before reading
     * columns.
     */
    private Cursor cursorNotes;
    /**
     * Package-visible so NotesListActivyty can read it when the up button is pressed.
     */
    boolean isEditable = false;
    private Activity activity;


    public NotesRecyclerAdapter(Activity activity, Cursor cursorNotes) {
        this.activity = activity;
        this.cursorNotes = cursorNotes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // The layout is read when each holder is created; because getItemViewType returns the
        // position, each position gets its own holder.
        if (SharedPref.get_Notes_Layout() == SharedPref.LIST_LAYOUT) {
            view = inflater.inflate(R.layout.row_notes_list, parent, false);
        } else {
            view = inflater.inflate(R.layout.row_notes_grid, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The model and every column read below depend on this move.
        cursorNotes.moveToPosition(position);

        NotesModel notesModel = new NotesModel(cursorNotes);
        // A selected row always shows a checked box, and in grid layout it also shows the overlay
        // and replays scale_down on each bind. An unselected row hides both.
        if (notesModel.note_Selected == 1) {
            if (SharedPref.get_Notes_Layout() == SharedPref.GRID_LAYOUT) {
                holder.selected_img.setVisibility(View.VISIBLE);
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkBox.setChecked(true);
        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }

        // The checkbox appears only in list layout during edit mode, and is GONE outside edit
        // mode.
        if (isEditable) {
            if (SharedPref.get_Notes_Layout() == SharedPref.LIST_LAYOUT) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);

        }

        holder.note_title.setText(cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_title")));
        holder.note_content.setText(cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_content")));
        long timestamp = cursorNotes.getLong(cursorNotes.getColumnIndexOrThrow("note_creation_date"));
        holder.note_date.setText(TimeUtils.getFormattedTimestamp(activity, timestamp));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotesModel notesModel = getNoteModel(position);
                if (isEditable) {
                    addCheck(holder, v, notesModel);

                } else {
                    Intent intent = new Intent(activity, AddNoteActivity.class);
                    // getNoteModel has just moved cursorNotes to position, so this reads the
                    // tapped row's note_id.
                    intent.putExtra("noteID", cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_id")));
                    activity.startActivity(intent);
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                }

            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long click starts selection only in grid layout outside edit mode. It returns
                // true in every case, so the click listener does not also fire.
                if (!isEditable) {
                    if (SharedPref.get_Notes_Layout() == SharedPref.GRID_LAYOUT) {
                        NotesModel notesModel = getNoteModel(position);
                        addCheck(holder, v, notesModel);
                        EventBus.getDefault().post(new Events.LongClick());
                    }
                }
                return true;
            }
        });

    }

    public void addNotes(Cursor cursorNotes) {
        this.cursorNotes = cursorNotes;
        // Refreshes the whole list; no item-level change events are sent.
        notifyDataSetChanged();
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        // Rebinding every row applies the checkbox visibility rule for the new mode.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (null == cursorNotes) {
            return 0;
        }

        return cursorNotes.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Because every row is its own view type, RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any selection scale animation left on a row that leaves the screen.
        holder.itemView.clearAnimation();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView note_title, note_content, note_date;
        CheckBox checkBox;
        ImageView selected_img;
        ConstraintLayout note_constr;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            note_title = itemView.findViewById(R.id.note_title);
            note_content = itemView.findViewById(R.id.note_content);
            checkBox = itemView.findViewById(R.id.checkbox);
            note_date = itemView.findViewById(R.id.note_date);
            selected_img = itemView.findViewById(R.id.img_selection);
            // The overlay tint uses the theme colour read once, when the holder is created.
            selected_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            note_constr = itemView.findViewById(R.id.note_constr);

        }
    }

    public void addCheck(ViewHolder holder, View view, NotesModel notesModel) {
        // Toggles based on the flag in notesModel. A flag of 0 becomes 1 and the box is checked,
        // and grid layout adds the overlay and scale_down. A flag of 1 becomes 0, and grid layout
        // plays scale_up. Afterwards all flagged notes and the current cursor are passed to the
        // activity's checkIfAllSelectedInCursor.
        if (notesModel.note_Selected == 0) {
            if (SharedPref.get_Notes_Layout() == SharedPref.GRID_LAYOUT) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.selected_img.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(true);
            NotesSelection.getInstance().selectUnselectNote(notesModel.note_ID, 1);

        } else {
            if (SharedPref.get_Notes_Layout() == SharedPref.GRID_LAYOUT)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            NotesSelection.getInstance().selectUnselectNote(notesModel.note_ID, 0);


        }
        ((BaseActivity) activity).checkIfAllSelectedInCursor(NotesSelection.getInstance().getAllSelectedNotes(), cursorNotes, false);

    }

    /**
     * The note is fetched again by searching its title, and the model is built from the found row
     * with the tapped note's id. cursorNotes is left at the position for the caller.
     */
    public NotesModel getNoteModel(int position) {
        cursorNotes.moveToPosition(position);
        NotesModel model = new NotesModel(cursorNotes);
        Cursor tmpCursor = NotesSelection.getInstance().searchNotes(model.note_Title);
        // tmpCursor is a new searchNotes result, not cursorNotes, so the returned model's
        // selection flag comes from this later query.
        NotesModel notesModel = new NotesModel(tmpCursor);
        // The search also matches titles that contain this one; step on to the tapped note.
        while (!notesModel.note_ID.equals(model.note_ID) && tmpCursor.moveToNext()) {
            // Example: tapping "Shop" (id B) when the search returns "Shopping" (id A) first
            // builds A, then moveToNext reaches B and the loop stops.
            notesModel = new NotesModel(tmpCursor);
        }
        tmpCursor.close();

        return notesModel;

    }

}
