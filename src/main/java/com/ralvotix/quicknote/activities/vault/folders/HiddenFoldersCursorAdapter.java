/*
 * Shows vault folders from a database cursor in a RecyclerView, with each folder's name, file
 * count and thumbnail, and lets the user open a folder or select folders. Of the four fragment
 * references, the first non-null one in the order images, videos, audio, files sets the media type
 * for thumbnails and lookups. On a click, the folder is loaded again from the database by name and
 * type. The click then opens the folder's activity, or in edit mode toggles the folder's stored
 * selection through FoldersSelection. After each toggle the host activity checks whether every row
 * is selected.
 */
package com.ralvotix.quicknote.activities.vault.folders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.fragment.AudioFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.files.fragment.FilesFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.image.fragment.ImagesFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.video.fragment.VideosFoldersListFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class HiddenFoldersCursorAdapter extends RecyclerView.Adapter<HiddenFoldersCursorAdapter.ViewHolder> {
    /**
     * Switches click behaviour from opening a folder to toggling its selection, and controls
     * checkbox visibility; change it through setEditable so that every row is bound again.
     */
    public boolean isEditable = false;
    private Activity activity;
    public String TAG = HiddenFoldersCursorAdapter.class.getCanonicalName();
    /**
     * Shared by onBindViewHolder and getFolder_model, which both move its position, so neither may
     * rely on where the other left it.
     */
    Cursor cursor;
    /**
     * These are only tested for null. If all four are null, no thumbnail is set, getFolder_model
     * returns null and clicks do nothing.
     */
    ImagesFoldersListFragment imagesFoldersListFragment;
    VideosFoldersListFragment videosFoldersListFragment;
    AudioFoldersListFragment audioFoldersListFragment;
    FilesFoldersListFragment filesFoldersListFragment;

    /**
     * A null cursor is accepted and gives an empty list until addFoldersCursor supplies one.
     */
    public HiddenFoldersCursorAdapter(Activity activity, Cursor cursor, ImagesFoldersListFragment imagesFoldersListFragment, VideosFoldersListFragment videosFoldersListFragment, AudioFoldersListFragment audioFoldersListFragment, FilesFoldersListFragment filesFoldersListFragment) {
        this.activity = activity;
        this.imagesFoldersListFragment = imagesFoldersListFragment;
        this.videosFoldersListFragment = videosFoldersListFragment;
        this.audioFoldersListFragment = audioFoldersListFragment;
        this.filesFoldersListFragment = filesFoldersListFragment;
        this.cursor = cursor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        // viewType is not used. The layout preference is read each time a holder is created, so
        // holders made before the preference changes keep their old row layout.
        if (SharedPref.get_Folder_Layout() == SharedPref.LIST_LAYOUT)
            view = inflater.inflate(R.layout.row_folders_list, parent, false);
        else view = inflater.inflate(R.layout.row_folders_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        cursor.moveToPosition(position);
        final FolderModel model = new FolderModel(cursor);
        AllFilesCursorModel allFilesCursorModel;
        // Runs one query per bound row. For example, a folder with 3 files shows "(3)" and takes
        // its thumbnail from the first returned file. A folder with 0 files shows "(0)" and gets
        // the placeholder image.
        Cursor allfiles = FilesSelection.getInstance().getFilesByFileIdOrFolderType(model.folder_id, model.folder_type);
        if (allfiles != null) {
            allfiles.moveToPosition(0);
            holder.folder_Qiantity.setText("(" + allfiles.getCount() + ")");
            if (allfiles.getCount() > 0) {
                allFilesCursorModel = new AllFilesCursorModel(allfiles);
            } else allFilesCursorModel = null;
            allfiles.close();
        } else allFilesCursorModel = null;
        // Clears any listener before setChecked below, so that restoring the checked state on a
        // recycled holder does not fire a callback.
        holder.checkbox.setOnCheckedChangeListener(null);
        if (isEditable) {
            // Default and camera folders cannot be selected
            if (SharedPref.get_Folder_Layout() != SharedPref.GRID_LAYOUT)
                if (model.folder_name.equals("Default images") || model.folder_name.equals("Default videos") || model.folder_name.equals("Default audios") || model.folder_name.equals("Default files") || model.folder_name.equals("Camera"))
                    holder.checkbox.setVisibility(View.INVISIBLE);
                else holder.checkbox.setVisibility(View.VISIBLE);
        } else holder.checkbox.setVisibility(View.GONE);
        // folder_selected comes from the database row. A selected default folder gets the select
        // icon but an unchecked box. Camera is not in this list, so a selected Camera folder shows
        // as checked.
        if (model.folder_selected == 1) {
            if (SharedPref.get_Folder_Layout() == SharedPref.GRID_LAYOUT)
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            holder.img_Selected.setImageResource(R.drawable.ic_select);
            if (model.folder_name.equals("Default images") || model.folder_name.equals("Default videos") || model.folder_name.equals("Default audios") || model.folder_name.equals("Default files"))
                holder.checkbox.setChecked(false);
            else holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
            // Resource id 0 clears the selection icon left by a recycled row.
            holder.img_Selected.setImageResource(0);
        }
        if (model.folder_name != null) {
            holder.folder_Name.setSelected(true);
            holder.folder_Name.setText(model.folder_name);
        }
        // For image and video folders the thumbnail is the first file's stored file, found at path
        // plus encrypted_name. The placeholder is used only when the folder has no files. Audio
        // and file folders always get a fixed icon.
        if (imagesFoldersListFragment != null) {
            if (allFilesCursorModel != null) {
                File file = new File(allFilesCursorModel.path + File.separator + allFilesCursorModel.encrypted_name);
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.pictures).into(holder.folder_Img);
            }
        } else if (videosFoldersListFragment != null) {
            if (allFilesCursorModel != null) {
                File file = new File(allFilesCursorModel.path + File.separator + allFilesCursorModel.encrypted_name);
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.videos).into(holder.folder_Img);
            }
        } else if (audioFoldersListFragment != null)
            holder.folder_Img.setImageResource(R.drawable.audio);
        else if (filesFoldersListFragment != null)
            holder.folder_Img.setImageResource(R.drawable.files);
        // The folder is looked up again when clicked, using the holder's current adapter position,
        // rather than captured here. This way the toggle sees the selection state stored at click
        // time.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FolderModel folder_model = getFolder_model(holder);
                if (folder_model != null)
                    if (isEditable) addCheck(holder, view, folder_model);
                    else {
                        Intent intent = new Intent(activity, ImagesVideosAudiosFilesFromFolderActivity.class);
                        // The whole FolderModel is passed as an extra, so it must stay a type that
                        // Intent extras accept.
                        intent.putExtra("folder_model", folder_model);
                        activity.startActivity(intent);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                    }
            }
        });
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Does nothing in edit mode. Otherwise it selects this folder first, then posts
                // Events.LongClick. Returning true consumes the event, so the normal click handler
                // does not also run.
                if (!isEditable) {
                    FolderModel folder_model = getFolder_model(holder);
                    if (folder_model != null) {
                        addCheck(holder, view, folder_model);
                        EventBus.getDefault().post(new Events.LongClick());
                        // The scale_down animation starts after 50 ms in any layout. In grid
                        // layout addCheck has already started one on the same view.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                            }
                        }, 50);
                    }
                }
                return true;
            }
        });
    }

    /**
     * A null cursor is ignored and the current one stays in use. The replaced cursor is not closed
     * here.
     */
    public void addFoldersCursor(Cursor cursor) {
        if (cursor != null) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every row so that checkbox visibility follows the new mode.
     */
    public void setEditable(boolean editable) {
        this.isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public void stopRecyclerEventBus() {
        // Checking registration first lets this be called whether or not the adapter was
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Returns null when the cursor is empty, when no fragment is set, when no folder matches, or
     * when any exception is thrown. The exception is only logged. If the holder has no adapter
     * position (-1), the cursor cannot move there, reading the column throws, and null is
     * returned.
     */
    public FolderModel getFolder_model(ViewHolder holder) {
        FolderModel folderModel = null;
        try {
            Cursor foldercursor = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(holder.getAdapterPosition());
                if (imagesFoldersListFragment != null)
                    foldercursor = FoldersSelection.getInstance().getFolderByNameAndType(SharedPref.IMAGE_TYPE, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                else if (videosFoldersListFragment != null)
                    foldercursor = FoldersSelection.getInstance().getFolderByNameAndType(SharedPref.VIDEO_TYPE, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                else if (audioFoldersListFragment != null)
                    foldercursor = FoldersSelection.getInstance().getFolderByNameAndType(SharedPref.AUDIO_TYPE, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                else if (filesFoldersListFragment != null)
                    foldercursor = FoldersSelection.getInstance().getFolderByNameAndType(SharedPref.FILES_TYPE, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                // Only the first matching row is used, so two folders with the same name and type
                // resolve to the same record.
                if (foldercursor != null && foldercursor.getCount() > 0) {
                    foldercursor.moveToPosition(0);
                    folderModel = new FolderModel(foldercursor);
                }
                // The lookup cursor is closed here after use. The adapter's own cursor stays open.
                if (foldercursor != null) foldercursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return folderModel;
    }

    public void addCheck(ViewHolder holder, View view, FolderModel folder_model) {
        // The toggle direction comes from the freshly loaded state: 0 selects, anything else
        // unselects. Default and Camera folders are skipped in both directions, but the
        // all-selected check below still runs.
        if (folder_model.folder_selected == 0) {
            if (!(folder_model.folder_name.equals("Default images") || folder_model.folder_name.equals("Default videos") || folder_model.folder_name.equals("Default audios") || folder_model.folder_name.equals("Default files") || folder_model.folder_name.equals("Camera"))) {
                // Selecting animates holder.mView, while unselecting animates the view passed in.
                // From the click listeners these are the same row view.
                if (SharedPref.get_Folder_Layout() == SharedPref.GRID_LAYOUT)
                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setImageResource(R.drawable.ic_select);
                holder.checkbox.setChecked(true);
                // The database stores the new selection, so later binds and lookups see 1 or 0 for
                // this folder.
                FoldersSelection.getInstance().selectUnselectFolderById(1, folder_model);
            }
        } else {
            if (!(folder_model.folder_name.equals("Default images") || folder_model.folder_name.equals("Default videos") || folder_model.folder_name.equals("Default audios") || folder_model.folder_name.equals("Default files") || folder_model.folder_name.equals("Camera"))) {
                if (SharedPref.get_Folder_Layout() == SharedPref.GRID_LAYOUT)
                    view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                holder.checkbox.setChecked(false);
                holder.img_Selected.setImageResource(0);
                FoldersSelection.getInstance().selectUnselectFolderById(0, folder_model);
            }
        }
        // Runs after every toggle attempt, even when a protected folder left nothing changed.
        checkIfAllSelectedUnselected();
    }

    private void checkIfAllSelectedUnselected() {
        // All four branches make the same call, so the only effect of the checks is to skip the
        // call when no fragment is set. The activity must be a BaseActivity, or the cast throws.
        if (imagesFoldersListFragment != null)
            ((BaseActivity) activity).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        else if (videosFoldersListFragment != null)
            ((BaseActivity) activity).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        else if (audioFoldersListFragment != null)
            ((BaseActivity) activity).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        else if (filesFoldersListFragment != null)
            ((BaseActivity) activity).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
    }

    /**
     * Both the list and grid row layouts must provide these view ids, because bind code uses every
     * field without a null check.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        RoundedImageView folder_Img;
        TextView folder_Name, folder_Qiantity;
        CheckBox checkbox;
        ImageView img_Selected;

        public ViewHolder(View view) {
            super(view);
            this.folder_Name = view.findViewById(R.id.folderName);
            this.folder_Qiantity = view.findViewById(R.id.folder_quantity);
            this.folder_Img = view.findViewById(R.id.folderImg);
            this.checkbox = view.findViewById(R.id.checkbox);
            this.img_Selected = view.findViewById(R.id.img_selection);
            this.mView = view;
        }
    }

}
