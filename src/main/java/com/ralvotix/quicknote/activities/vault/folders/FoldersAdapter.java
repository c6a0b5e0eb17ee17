/*
 * Binds a list of FolderModel rows for one media type, showing each folder's name, file count and
 * a thumbnail, and opens the matching add screen when a row is tapped. The list starts empty and
 * is filled by addItems, which replaces its contents. Folders whose path lies outside the primary
 * external storage directory get an "SD" label. When tapped, those folders need a stored tree URI
 * before their add screen opens; without one, the permission dialog is shown. The hidden-folder
 * model given to the constructor is passed unchanged to every screen launched from here.
 */
package com.ralvotix.quicknote.activities.vault.folders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.add.AddAudioFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.dialog.SDCardPermissioDialog;
import com.ralvotix.quicknote.activities.vault.files.AddFilesActivity;
import com.ralvotix.quicknote.activities.vault.image.add.AddImageFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.video.add.AddVideoFromFolderActivity;

import java.io.File;
import java.util.ArrayList;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<FolderModel> folder_models;
    int type;
    /**
     * The adapter never reads this; it only forwards it as the "folder_model" extra in
     * startAddActivity.
     */
    FolderModel hide_folder_model;

    public FoldersAdapter(Activity activity, int type, FolderModel hide_folder_model) {
        this.activity = activity;
        // The list is created here and only changed in place by addItems afterwards.
        folder_models = new ArrayList<>();
        this.type = type;
        this.hide_folder_model = hide_folder_model;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_folders_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,@SuppressLint("RecyclerView") int position) {
        // The row layout has a checkbox, but this adapter always hides it.
        holder.checkBox.setVisibility(View.GONE);

        final FolderModel folder_model = folder_models.get(position);
        // The count is wrapped in parentheses; for example, a files_quantity of 12 shows as
        // "(12)".
        holder.folder_Qiantity.setText("(" + folder_model.files_quantity + ")");
        if (folder_model != null && folder_model.folder_name != null) {
            holder.folder_Name.setSelected(true);
            holder.folder_Name.setText(folder_model.folder_name);

            // A path that does not contain the primary storage directory gets " SD" appended to
            // the name, so a folder named "Camera" on another volume shows as "Camera SD".
            if (!folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                holder.folder_Name.setText(folder_model.folder_name + " SD");
            }

        }

        if (folder_model != null && folder_model.folder_file_path != null) {
            // This is a substring test against known extensions anywhere in the sample path, not
            // just at its end. Only the image extensions are listed in upper case too, so a sample
            // such as "clip.MP4" does not match and falls through to the type's default icon.
            if (folder_model.folder_file_path.contains(".jpg") || folder_model.folder_file_path.contains(".JPG")
                    || folder_model.folder_file_path.contains(".jpeg") || folder_model.folder_file_path.contains(".JPEG")
                    || folder_model.folder_file_path.contains(".png") || folder_model.folder_file_path.contains(".PNG")
                    || folder_model.folder_file_path.contains(".gif") || folder_model.folder_file_path.contains(".GIF")
                    || folder_model.folder_file_path.contains(".bmp") || folder_model.folder_file_path.contains(".BMP")
                    || folder_model.folder_file_path.contains(".3gp") || folder_model.folder_file_path.contains(".mov")
                    || folder_model.folder_file_path.contains(".mp4") || folder_model.folder_file_path.contains(".avi")
                    || folder_model.folder_file_path.contains(".mp3")
                    || folder_model.folder_file_path.contains(".txt") || folder_model.folder_file_path.contains(".pdf")
                    || folder_model.folder_file_path.contains(".doc") || folder_model.folder_file_path.contains(".xls")
                    || folder_model.folder_file_path.contains(".xlsx") || folder_model.folder_file_path.contains(".pptx")
                    || folder_model.folder_file_path.contains(".docx") || folder_model.folder_file_path.contains(".rtf")
                    || folder_model.folder_file_path.contains(".pps") || folder_model.folder_file_path.contains(".ppt")
                    || folder_model.folder_file_path.contains(".ogg")) {

                // Image and video folders load their sample file through Glide. On failure, the
                // listener puts a fallback drawable in the background and returns false, so Glide
                // still runs its normal failure handling on the target.
                if (type == SharedPref.IMAGE_TYPE) {
                    Glide.with(activity)
                            .load(Uri.fromFile(new File(folder_model.folder_file_path))).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.folder_Img.setBackgroundResource(R.drawable.pictures);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.folder_Img);

                } else if (type == SharedPref.VIDEO_TYPE) {

                    Glide.with(activity)
                            .load(Uri.fromFile(new File(folder_model.folder_file_path))).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.folder_Img.setBackgroundResource(R.drawable.videos);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.folder_Img);
                } else if (type == SharedPref.AUDIO_TYPE) {
                    // Audio and file folders show fixed icons even when a sample file matched.
                    holder.folder_Img.setImageResource(R.drawable.audio);

                } else if (type == SharedPref.FILES_TYPE) {
                    holder.folder_Img.setImageResource(R.drawable.files);
                }

            } else {
                // Without a matching sample, Glide loads the type's default drawable. Any type
                // other than image, video or audio gets the files icon.
                if (type == SharedPref.IMAGE_TYPE) {
                    Glide.with(activity).load(R.drawable.pictures).into(holder.folder_Img);
                } else if (type == SharedPref.VIDEO_TYPE) {
                    Glide.with(activity).load(R.drawable.videos).into(holder.folder_Img);
                } else if (type == SharedPref.AUDIO_TYPE) {
                    Glide.with(activity).load(R.drawable.audio).into(holder.folder_Img);
                } else {
                    Glide.with(activity).load(R.drawable.files).into(holder.folder_Img);
                }

            }

        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folders under the primary storage directory open straight away. Any other folder
                // first needs a tree URI saved by the permission flow.
                if (folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {

                    startAddActivity(folder_model);


                } else {
                    // An empty stored value opens the permission dialog with 0. The host activity
                    // is cast to BaseActivity to reach its fragment manager.
                    if (SharedPref.getSharedPreferenceUri().equals("")) {
                        DialogFragment newFragment =
                                SDCardPermissioDialog.newInstance(R.layout.dialog_sdcard_permission, 0, activity);
                        newFragment.show(((BaseActivity) activity).getSupportFragmentManager(), "dialogWarning");

                    } else {
                        startAddActivity(folder_model);

                    }

                }


            }
        });


    }

    /**
     * Types 1 to 3 map to their add-from-folder screen, and type 4 to the files add screen.
     */
    public void startAddActivity(FolderModel folder_model) {
        Intent addMediaActivity = null;
        if (type == SharedPref.IMAGE_TYPE) {
            addMediaActivity = new Intent(activity, AddImageFromFolderActivity.class);
        } else if (type == SharedPref.VIDEO_TYPE) {
            addMediaActivity = new Intent(activity, AddVideoFromFolderActivity.class);
        } else if (type == SharedPref.AUDIO_TYPE) {
            addMediaActivity = new Intent(activity, AddAudioFromFolderActivity.class);
        } else if (type == SharedPref.FILES_TYPE) {
            addMediaActivity = new Intent(activity, AddFilesActivity.class);
        }

        // The next screen receives the folder path and name plus the hidden-folder model. The
        // bottom-swipe transition runs after the launch.
        addMediaActivity.putExtra("folder_path", folder_model.folder_path);
        addMediaActivity.putExtra("folder_name", folder_model.folder_name);
        addMediaActivity.putExtra("folder_model", hide_folder_model);
        activity.startActivity(addMediaActivity);
        BaseUtils.getInstance().swipeFromBottomBetweenActivities(activity);
    }

    @Override
    public int getItemCount() {
        return folder_models == null ? 0 : folder_models.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView folder_Name;
        RoundedImageView folder_Img;
        TextView folder_Qiantity;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            folder_Name = itemView.findViewById(R.id.folderName);
            folder_Img = itemView.findViewById(R.id.folderImg);
            folder_Qiantity = itemView.findViewById(R.id.folder_quantity);
            checkBox = itemView.findViewById(R.id.checkbox);

            mView = itemView;
        }
    }

    public void addItems(ArrayList<FolderModel> folder_models) {
        // A null list is ignored and the current rows stay. Otherwise the rows are replaced rather
        // than appended, and the whole list is redrawn.
        if (folder_models != null) {
            this.folder_models.clear();
            this.folder_models.addAll(folder_models);
            notifyDataSetChanged();

        }

    }


    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView only reuses a holder for the
        // same position. As a result, onCreateViewHolder runs at least once for every distinct row
        // shown.
        return position;
    }
}
