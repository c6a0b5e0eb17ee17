/*
 * Binds folder rows from a database cursor into a RecyclerView, with a file count and a cover
 * image per row, and turns a tap into one of two actions. onBindViewHolder reads a folder row,
 * then runs a second query for that folder's files to get the count and the first file.
 * getFolder_model re-reads the tapped folder from the database when a click comes in. Both move
 * the one shared folder cursor, so each read is done right after positioning it.
 */
package com.ralvotix.quicknote.activities.vault.fragments.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.AudiosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.files.FilesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.image.ImagesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.trash.TrashFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.video.VideosFragmentsActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FoldersListAdapter extends RecyclerView.Adapter<FoldersListAdapter.ViewHolder> {

    public String TAG = FoldersListAdapter.class.getCanonicalName();
    private Activity activity;
    /**
     * Folder rows; its position is moved by both binding and clicks, so nothing may assume where
     * it points.
     */
    Cursor cursor;
    int folderType;

    public FoldersListAdapter(Activity activity, Cursor cursor,int folderType) {
        this.folderType = folderType;
        this.activity = activity;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public FoldersListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.row_fragment_folders_list, parent, false);
        return new FoldersListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FoldersListAdapter.ViewHolder holder, int position) {
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToPosition(position);
            FolderModel folder_model = new FolderModel(cursor);

            // One files query per bound row. A folder with three stored files shows "(3)", and its
            // first file becomes the cover model. The cursor is closed once both are taken.
            Cursor mFilesCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            AllFilesCursorModel files_Model = null;
            if(mFilesCursor != null){
                mFilesCursor.moveToPosition(0);
                holder.folder_Qiantity.setText("("+mFilesCursor.getCount()+")");
                if(mFilesCursor.getCount() > 0){
                    files_Model = new AllFilesCursorModel(mFilesCursor);
                }
                mFilesCursor.close();
            }

            if (folder_model.folder_name != null) {
                holder.folder_Name.setText(folder_model.folder_name);
            }
            // Image and video folders load the first file, at path plus separator plus
            // encrypted_name, as the cover and fall back to a stock drawable when the folder is
            // empty. Audio and file folders get a fixed icon. Any other type leaves whatever image
            // the recycled view held.
            if (folderType == SharedPref.IMAGE_TYPE) {
                if(files_Model != null){
                    File imgFile = new File(files_Model.path + File.separator + files_Model.encrypted_name);
                    Glide.with(activity).load(Uri.fromFile(imgFile)).into(holder.folder_Img);
                } else {
                    Glide.with(activity).load(R.drawable.pictures).into(holder.folder_Img);
                }
            }
            else if(folderType == SharedPref.VIDEO_TYPE){
                if(files_Model != null){
                    File imgFile = new  File(files_Model.path + File.separator + files_Model.encrypted_name);
                    Glide.with(activity).load(Uri.fromFile(imgFile)).into(holder.folder_Img);
                } else {
                    Glide.with(activity).load(R.drawable.videos).into(holder.folder_Img);
                }
            }
            else if(folderType == SharedPref.AUDIO_TYPE){
                holder.folder_Img.setImageResource(R.drawable.audio);
            }
            else if(folderType == SharedPref.FILES_TYPE){
                holder.folder_Img.setImageResource(R.drawable.files);
            }

            // Replaced on every bind, so it refers to the current holder. Inside any of the six
            // listed activities, a tap moves files into this folder and shows a toast. In any
            // other activity, it posts Events.CreateFolder with the chosen folder.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!(activity instanceof ImagesFragmentsActivity || activity instanceof ImagesVideosAudiosFilesFromFolderActivity)) && !(activity instanceof VideosFragmentsActivity) && !(activity instanceof AudiosFragmentsActivity) && !(activity instanceof FilesFragmentsActivity) && !(activity instanceof TrashFragmentsActivity)){
                        // Looked up again at tap time, so the event carries what the database now
                        // holds for this row's name; null means no match and nothing is posted.
                        FolderModel selected_folder_model = getFolder_model(holder);
                        if(selected_folder_model != null){
                            EventBus.getDefault().post(new Events.CreateFolder(selected_folder_model));
                        }
                    }
                     else {
                        FolderModel selected_folder_model = getFolder_model(holder);
                        if(selected_folder_model != null) {
                            // Only the type, id and name are passed; which files move is decided
                            // inside FilesSelection.
                            FilesSelection.getInstance().moveFilesToFolder(folderType, selected_folder_model.folder_id, selected_folder_model.folder_name);
                            // The move above has already run, so a failure while showing the toast
                            // is only logged.
                            try {
                                Toast.makeText(activity, activity.getResources().getString(R.string.files_moved_to, selected_folder_model.folder_name), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null cursor gives an empty list instead of an exception.
        return  cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Caches the row's views once per inflated row; mView is the whole row and takes the click
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View mView;
        TextView folder_Name,folder_Qiantity;
        RoundedImageView folder_Img;
        CheckBox checkbox;
        ImageView img_Selected;

        public ViewHolder(View itemView) {
            super(itemView);
            folder_Name = itemView.findViewById(R.id.folderName);
            folder_Qiantity = itemView.findViewById(R.id.folder_quantity);
            folder_Img  = itemView.findViewById(R.id.folderImg);
            checkbox = itemView.findViewById(R.id.checkbox);
            img_Selected = itemView.findViewById(R.id.img_selection);
            mView = itemView;
        }
    }





    /**
     * Moves the shared cursor to the holder's current adapter position, reads that row's
     * folder_name, and queries FoldersSelection by folderType and that name. The first match comes
     * back as a FolderModel. It returns null when the lookup cursor is null or empty, and it
     * closes the lookup cursor on both paths. If two folders of this type share a name, the first
     * row returned wins.
     */
    public FolderModel getFolder_model(ViewHolder holder){
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToPosition(holder.getAdapterPosition());
            Cursor mFolderCursor = FoldersSelection.getInstance().getFolderByNameAndType(folderType, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
            if((mFolderCursor != null) && (mFolderCursor.getCount() > 0)){
                mFolderCursor.moveToPosition(0);
                FolderModel folder_model = new FolderModel(mFolderCursor);
                mFolderCursor.close();
                return folder_model;
            }
            if (mFolderCursor != null) mFolderCursor.close();
        }
        return null;
    }
}
