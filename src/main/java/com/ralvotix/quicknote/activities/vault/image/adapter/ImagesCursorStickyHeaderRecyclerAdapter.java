/*
 * Feeds a sticky-header grid or list of image files grouped into sessions. A grouped query returns
 * one row per session with a label (group_a) and an item count, which set the header text and the
 * section sizes. Each item bind re-queries that session's files, across all images when hosted by
 * ImagesFragmentsActivity and limited to folder_id otherwise, then moves to the item's offset and
 * loads the encrypted file into the thumbnail with Glide. Taps and long presses rebuild the model
 * from the adapter position in the same way, then either toggle selection in the database or open
 * the full image at its index in the whole-list cursor. The adapter registers itself on the event
 * bus when it creates item holders and stays registered until stopRecyclerEventBus is called.
 */
package com.ralvotix.quicknote.activities.vault.image.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.image.ImagesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("Convert2Lambda")
public class ImagesCursorStickyHeaderRecyclerAdapter extends StickyHeaderGridAdapter {

    public final String TAG = ImagesCursorStickyHeaderRecyclerAdapter.class.getCanonicalName();
    /**
     * cursor is the whole image list, used to find a tapped file's overall index and to check
     * selection. secsionCursor holds one row per session.
     */
    Cursor cursor, secsionCursor;
    /**
     * This field is shared and overwritten by every bind and every click lookup, and each of them
     * closes it once read, so it only means something right after it is assigned.
     */
    private Cursor filesInSessionCursor;
    /**
     * Its runtime type decides whether queries are scoped to folder_id and which full-image launch
     * is used.
     */
    private Activity activity;
    /**
     * Only GRID_LAYOUT gets the grid row and the selection overlay and animation; any other value
     * gets the list row.
     */
    int layout_type;
    String folder_id;

    /**
     * Holds the most recently created holder and is overwritten on each creation.
     */
    ItemViewHolder viewHolder;
    public boolean isEditable = false;

    public ImagesCursorStickyHeaderRecyclerAdapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        // The section cursor is queried only here and nothing in this class refreshes it, so
        // section counts stay as they were at construction.
        secsionCursor = FilesSelection.getInstance().getSessionsGroupedBy(folder_id, SharedPref.IMAGE_TYPE);
    }

    public void setEditable(boolean _isEditable) {
        isEditable = _isEditable;
        // A full rebind is needed so every bound row shows or hides its checkbox.
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // A null section cursor gives zero sections, and so an empty list.
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {

        if (secsionCursor != null) {
            if (secsionCursor.getCount() > 0) {

                // The section index is the row index in the grouped cursor. For example, sessions
                // with counts 3 and 5 give section 0 three items and section 1 five items.
                secsionCursor.moveToPosition(section);
                return secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));

            } else
                return 0;
        } else {
            return 0;
        }


    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {

        // Registration happens on the first item-holder creation, not in the constructor, so an
        // adapter that never shows an item never registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (layout_type == SharedPref.GRID_LAYOUT) {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_all_images_grid, parent, false));
        } else {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_all_images_list, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int section) {

        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewholder;

        if (secsionCursor != null) {
            if (secsionCursor.getCount() > 0) {

                // Moves the shared section cursor to this header's row; a null label leaves the
                // recycled header's previous text.
                secsionCursor.moveToPosition(section);
                final String session = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
                if (session != null) {
                    holder.day_of_img.setText(session);
                }
            }
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder _holder, int section, int position) {

        MyItemViewHolder holder = (MyItemViewHolder) _holder;

        if (secsionCursor != null) {
            if (secsionCursor.getCount() > 0) {

                secsionCursor.moveToPosition(section);
                final String session = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
                if (session != null) {


                    // The host type chooses scope: null folder means all images, otherwise only
                    // folder_id.
                    if (activity instanceof ImagesFragmentsActivity) {
                        filesInSessionCursor = FilesSelection.getInstance().
                                getFilesBySession(session, SharedPref.IMAGE_TYPE, null);
                    }else{
                        filesInSessionCursor = FilesSelection.getInstance().
                                getFilesBySession(session, SharedPref.IMAGE_TYPE, folder_id);
                    }

                    if (filesInSessionCursor != null) {
                        if (filesInSessionCursor.getCount() > 0) {

                            try {

                                // position is the offset inside the section, so it indexes the
                                // session cursor directly. This relies on getFilesBySession
                                // returning rows in the same order as the grouped counts.
                                filesInSessionCursor.moveToPosition(position);
                                AllFilesCursorModel model = new AllFilesCursorModel(filesInSessionCursor);

                                // Files are stored under their encrypted name in the model's path,
                                // so that name, not display_name, builds the path.
                                File mFile = new File(model.path + File.separator + model.encrypted_name);
                                // Both listener methods return false, so Glide still updates the
                                // target with the image or the failure as it normally would.
                                Glide
                                        .with(activity)
                                        .load(Uri.fromFile(mFile))
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                return false;
                                            }
                                        }).into(holder.image);


                                // A value of 1 marks a selected file. In grid layout the overlay
                                // is shown and scale_down is replayed on each rebind.
                                if (model.file_selected == 1) {
                                    if (layout_type == SharedPref.GRID_LAYOUT) {
                                        holder.img_Selected.setVisibility(View.VISIBLE);
                                        holder.mView.startAnimation(android.view.animation.AnimationUtils.
                                                loadAnimation(activity, R.anim.scale_down));
                                    }
                                    holder.checkbox.setChecked(true);
                                } else {
                                    // Both views are cleared explicitly because holders are
                                    // recycled and may carry an earlier row's selection.
                                    holder.img_Selected.setVisibility(View.INVISIBLE);
                                    holder.checkbox.setChecked(false);
                                }


                                // In edit mode only list rows show the checkbox; outside edit mode
                                // it is hidden in both layouts.
                                if (isEditable) {
                                    if (layout_type == SharedPref.LIST_LAYOUT) {
                                        holder.checkbox.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.checkbox.setVisibility(View.GONE);
                                }

                                holder.txt_title.setText(model.display_name);
                                holder.txt_size.setText(Main_App.getInstance().get_File_Size(model.size));

                                // Long press selects only when not editing and then posts
                                // LongClick. Returning true consumes the press, so the click
                                // listener does not also fire.
                                holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        if (!isEditable) {
                                            AllFilesCursorModel model = null;
                                            try {
                                                // The model is rebuilt from the holder's current
                                                // adapter position when the press happens, not taken
                                                // from the bind. A failure leaves it null, and
                                                // nothing happens.
                                                model = getImage_model(holder);
                                            } catch (Exception e) {
                                                Log.d(TAG, e.toString());
                                            }

                                            if (model != null) {

                                                addCheck(holder, view, model);
                                                EventBus.getDefault().
                                                        post(new Events.LongClick());
                                            }
                                        }
                                        return true;
                                    }
                                });

                                holder.mView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        AllFilesCursorModel model = null;
                                        try {
                                            model = getImage_model(holder);
                                        } catch (Exception e) {
                                            Log.d(TAG, e.toString());
                                        }

                                        if (model != null) {
                                            if (!isEditable) {

                                                // Scans the whole list for a matching encrypted name
                                                // to get the file's overall index. For example, a
                                                // match on the seventh row calls startFullImage(6).
                                                // If nothing matches, no screen opens.
                                                for (int i = 0; i < cursor.getCount(); i++) {

                                                    cursor.moveToPosition(i);
                                                    AllFilesCursorModel whole_model = new AllFilesCursorModel(cursor);
                                                    if (model.encrypted_name.equals(whole_model.encrypted_name)) {
                                                        startFullImage(i);
                                                        break;
                                                    }
                                                }


                                            } else {
                                                // In edit mode a tap toggles selection instead of
                                                // opening the image.
                                                addCheck(holder, view, model);
                                            }
                                        }

                                    }
                                });


                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                        // Closed after use, including when the cursor has no rows.
                        filesInSessionCursor.close();
                    }


                }
            }

        }


    }

    public AllFilesCursorModel getImage_model(ViewHolder holder) {

        // Maps an adapter position to its section and to the offset inside it. For example, with
        // counts 3 and 5, the second item of the second session gives section 1 and offset 1.
        // Callers catch any exception thrown here.
        int adapterPosition = holder.getAdapterPosition();
        //section of the clicked item
        int section = getAdapterPositionSection(adapterPosition);
        //move the session cursor to the clicked session
        secsionCursor.moveToPosition(section);
        //index of the clicked item inside its session
        int section_index = getItemSectionOffset(section, adapterPosition);
        //name of the clicked session
        final String Session = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

        //get all the items of the session
        if (activity instanceof ImagesFragmentsActivity) {
            filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(Session,
                    SharedPref.IMAGE_TYPE, null);
        } else {
            filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(Session,
                    SharedPref.IMAGE_TYPE, folder_id);
        }

        if (filesInSessionCursor != null) {
            if (filesInSessionCursor.getCount() > 0) {

                //move the files cursor to the item's index in the session
                filesInSessionCursor.moveToPosition(section_index);
                AllFilesCursorModel model = new AllFilesCursorModel(filesInSessionCursor);
                filesInSessionCursor.close();
                return model;

            }
            filesInSessionCursor.close();
        }
        // Null when the session query is null or returns no rows.
        return null;
    }

    //__Show_the_FullImage_Screen___________________________________________________________________//
    public void startFullImage(int position) {
        // The all-images host passes "all" with no folder, and the folder host passes null with
        // folder_id. Any other host opens nothing.
        if (activity instanceof ImagesFragmentsActivity) {
            ((BaseActivity) activity).start_Full_ImageActivity(
                    position, "all", null);
            BaseUtils.getInstance().swipeFromBottomBetweenActivities(activity);
        } else if (activity instanceof ImagesVideosAudiosFilesFromFolderActivity) {
            ((BaseActivity) activity).start_Full_ImageActivity(
                    position, null, folder_id);
            BaseUtils.getInstance().swipeFromBottomBetweenActivities(activity);
        }
    }

    //__Check_If_all_Files_Selected_to_optain_the_RightTool_Bar_Layout______________________________//
    public void checkIfAllSelectedUnselected() {
        // Compares the selected image files with the whole list so the host can choose its toolbar
        // layout.
        Cursor selectedfilesCursor = FilesSelection.getInstance().getAllSelectedFilesByType(SharedPref.IMAGE_TYPE);
        ((BaseActivity) activity).checkIfAllSelectedInCursor(selectedfilesCursor, cursor, false);
    }

    //__Adding_the_File_to_be_Seclected_or_Unselected__________________________________________________//
    public void addCheck(MyItemViewHolder holder, View view, AllFilesCursorModel model) {
        // Toggles on the stored flag: 0 selects and writes 1 for this encrypted name, and anything
        // else unselects and writes 0. Only the grid layout animates. The all-selected check runs
        // after either branch.
        if (model.file_selected == 0) {

            if (layout_type == SharedPref.GRID_LAYOUT) {
                view.startAnimation(android.view.animation.AnimationUtils.
                        loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            FilesSelection.getInstance().
                    selectUnselectFile(1, model.encrypted_name);
        } else {
            if (layout_type == SharedPref.GRID_LAYOUT) {
                view.startAnimation(android.view.animation.AnimationUtils.
                        loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            FilesSelection.getInstance().
                    selectUnselectFile(0, model.encrypted_name);
        }
        checkIfAllSelectedUnselected();
    }

    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged msg) {
        // The overload lets a NotifyDataChanged bus event trigger a full rebind on the main
        // thread.
        notifyDataSetChanged();
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {

        TextView day_of_img;

        MyHeaderViewHolder(View view) {
            super(view);
            day_of_img = view.findViewById(R.id.day_of_img);
        }
    }

    public static class MyItemViewHolder extends ItemViewHolder {
        View mView;
        ImageView image, img_Selected;
        CheckBox checkbox;
        TextView txt_title, txt_size;

        MyItemViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.img);
            img_Selected = itemView.findViewById(R.id.img_selection);
            // Some row layouts may lack the overlay, hence the null check. When present, it is
            // tinted with the theme colour.
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            }
            checkbox = itemView.findViewById(R.id.checkbox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);
            mView = itemView;

        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an id follows a slot in the list rather than a
        // particular file.
        return position;
    }

}
