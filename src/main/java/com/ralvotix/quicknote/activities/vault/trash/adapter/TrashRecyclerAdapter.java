/*
 * Binds a cursor of trashed files into a grid. Each row carries only an encrypted name, and the
 * full file record is read fresh through getFile_model on every bind and every click. Each row
 * shows a thumbnail or icon chosen by fileType, plus the title, size and a days count. A tap
 * either toggles the file's stored selection flag (in edit mode) or opens the file. The adapter
 * registers itself on EventBus when it creates its first holder, redraws all rows on
 * NotifyDataChanged, and stays registered until stopRecyclerEventBus is called.
 */
package com.ralvotix.quicknote.activities.vault.trash.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashRecyclerAdapter extends RecyclerView.Adapter<TrashRecyclerAdapter.ViewHolder> {
    private Activity activity;
    /**
     * This cursor's position is shared and moved by both onBindViewHolder and getFile_model. Any
     * read must follow its own moveToPosition.
     */
    Cursor cursor;
    private ViewHolder itemViewHolder;
    /**
     * isEditable decides whether a tap toggles selection or opens the file.
     */
    public boolean isEditable = false;
    public int fileType;

    public TrashRecyclerAdapter(Activity activity, Cursor cursor, int fileType) {
        this.activity = activity;
        this.cursor = cursor;
        this.fileType = fileType;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemViewHolder = new ViewHolder(

                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_trash_grid, parent, false));

        // Registration happens on the first holder created and is skipped afterwards, because the
        // guard sees the adapter is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getFile_model moves the cursor again, to the holder's adapter position, and that later
        // move decides which row is read.
        cursor.moveToPosition(position);
        final AllFilesCursorModel file_model = getFile_model(holder);
        if (file_model == null) {
            return;
        }
        // The file on disk is the folder path joined with the encrypted name.
        final File file = new File(file_model.path + File.separator + file_model.encrypted_name);
        // A selected row shows its check and replays the scale_down animation each time it is
        // rebound.
        if (file_model.file_selected == 1) {
            holder.img_Selected.setVisibility(View.VISIBLE);
            holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
        } else {
            holder.img_Selected.setVisibility(View.GONE);
        }
        // With an empty path, the thumbnail, title, size and days count are not set for this bind.
        if (!file_model.path.isEmpty()) {
            // Images show only the thumbnail, with the title block and icon hidden. Videos show
            // the thumbnail with a play icon on top. Audio and other files show a theme-tinted
            // icon, and the title block's visibility is left unchanged.
            if (fileType == SharedPref.IMAGE_TYPE) {
                holder.file_title_constr.setVisibility(View.GONE);
                holder.img_files.setVisibility(View.GONE);
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (fileType == SharedPref.VIDEO_TYPE) {
                holder.file_title_constr.setVisibility(View.GONE);
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
                Glide.with(activity).load(R.drawable.ic_play).into(holder.img_files);
            } else if (fileType == SharedPref.AUDIO_TYPE) {
                holder.img_files.setImageResource(R.drawable.ic_music);
                holder.img_files.setVisibility(View.VISIBLE);
                holder.img_files.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            } else {
                holder.img_files.setImageResource(R.drawable.ic_file);
                holder.img_files.setVisibility(View.VISIBLE);
                holder.img_files.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            }
            holder.txt_Title.setText(file_model.display_name);
            holder.txt_Size.setText(Main_App.getInstance().get_File_Size(file_model.size));
            String delete_date = file_model.delete_date;

            // The days count is measured between a base date 31 days before now and the parsed
            // delete date. For an item deleted 10 days ago, the delete date lies 21 days after the
            // base date, and the helper's result for that pair is shown. If parsing fails, the
            // stack trace is printed and the previous text stays.
            SimpleDateFormat format = new SimpleDateFormat(TimeUtils.time_format);
            Date delete_Date = null;
            try {
                delete_Date = format.parse(delete_date);

                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -31);
                Date baseDate = calendar.getTime();
                holder.txt_days_left.setText(activity.getString(R.string.days, TimeUtils.gaysBetweenTowDate(baseDate, delete_Date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }


        // The click reads the record again, so it acts on the holder's current row and on the
        // selection flag as stored now, not on the values from bind time.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final AllFilesCursorModel file_model = getFile_model(holder);
                if (file_model == null) {
                    return;
                }
                if (isEditable) {
                    addCheck(holder, view, file_model);
                } else {

                    // The image viewer receives the position captured when this row was bound.
                    // Other types open the file path with a wildcard MIME type matching their
                    // kind.
                    if (fileType == SharedPref.IMAGE_TYPE) {
                        ((BaseActivity) activity).start_Full_ImageActivity(position, "deleted", null);
                    } else if (fileType == SharedPref.VIDEO_TYPE) {
                        ((BaseActivity) activity).openAnyFile(file_model.path + File.separator + file_model.encrypted_name, "video/*");
                    } else if (fileType == SharedPref.AUDIO_TYPE) {
                        ((BaseActivity) activity).openAnyFile(file_model.path + File.separator + file_model.encrypted_name, "audio/*");
                    } else {
                        ((BaseActivity) activity).openAnyFile(file_model.path + File.separator + file_model.encrypted_name, "application/*");
                    }
                }

            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView img_Selected;
        ImageView img_files;
        TextView txt_Title, txt_Size;
        ConstraintLayout file_title_constr;
        TextView txt_days_left;

        View mView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
            img_files = view.findViewById(R.id.img_files);
            txt_Size = view.findViewById(R.id.txt_size);
            txt_Title = view.findViewById(R.id.txt_title);
            txt_days_left = view.findViewById(R.id.txt_days_left);
            img_Selected = view.findViewById(R.id.img_selection);
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            }
            file_title_constr = view.findViewById(R.id.file_title_constr);
            mView = view;
        }
    }

    public AllFilesCursorModel getFile_model(ViewHolder holder) {
        // The position is taken from the holder, not from a bind argument. After the list changes,
        // this reads the row the holder currently shows. A holder whose row is being removed has
        // no position, and gets null.
        if (!cursor.moveToPosition(holder.getAdapterPosition())) {
            return null;
        }
        // getColumnIndexOrThrow throws if the trash cursor has no encrypted_name column.
        String encrypted_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));

        Cursor allFiles = FilesSelection.getInstance().getFilesByName(encrypted_name);
        // An empty lookup returns null. Callers must handle null: onBindViewHolder, addCheck and
        // the row click all return early on it.
        if (allFiles == null || allFiles.getCount() <= 0) {
            if (allFiles != null) allFiles.close();
            return null;
        }
        // If several records share the encrypted name, only the first one is used. The lookup
        // cursor is closed before the model is returned.
        allFiles.moveToPosition(0);
        AllFilesCursorModel file_model = new AllFilesCursorModel(allFiles);
        allFiles.close();
        return file_model;
    }

    public void checkIfAllSelectedUnselected(AllFilesCursorModel file_model) {

       // The selected files of this file's type are compared with the adapter's whole cursor by
       // the activity, which must be a BaseActivity. Only the lookup cursor is closed afterwards.
       Cursor allFilesByType = FilesSelection.getInstance().getAllSelectedFilesByType(file_model.file_type);
       ((BaseActivity) activity).checkIfAllSelectedInCursor(allFilesByType,cursor,false);
       if (allFilesByType != null) allFilesByType.close();


    }

    public void addCheck(final ViewHolder holder, View v, final AllFilesCursorModel file_model) {
        if (file_model == null) {
            return;
        }
        // A file stored as 0 becomes selected: scale_down plays, the check shows and 1 is written.
        // Any other value is cleared: scale_up plays, the check becomes invisible and 0 is
        // written.
        if (file_model.file_selected == 0) {
            v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            holder.img_Selected.setVisibility(View.VISIBLE);
            FilesSelection.getInstance().selectUnselectFile(1, file_model.encrypted_name);

        } else {
            v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            holder.img_Selected.setVisibility(View.INVISIBLE);
            FilesSelection.getInstance().selectUnselectFile(0, file_model.encrypted_name);
        }
        // This runs after the write, so the all-selected check already counts the file just
        // toggled.
        checkIfAllSelectedUnselected(file_model);


    }

    @Override
    public int getItemCount() {
        // A null cursor yields zero rows, so onBindViewHolder never touches it.
        if (cursor == null) {
            return 0;
        } else {
            return cursor.getCount();
        }
    }


    /**
     * The adapter subscribes itself, so its owner has to call this. Otherwise EventBus keeps a
     * reference to the adapter and keeps delivering refresh events to it.
     */
    public void stopRecyclerEventBus() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every row is rebound, so the new tap mode applies to all visible rows.
     */
    public void setEditable(boolean editable) {

        this.isEditable = editable;
        notifyDataSetChanged();
    }

    /**
     * The cursor is not replaced. The rebind still shows fresh selection flags, because
     * getFile_model queries the stored record again for each row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged events) {

        notifyDataSetChanged();
    }
}
