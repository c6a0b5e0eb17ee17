/*
 * Shows a selectable grid or list of files for the video, image and audio "add from folder"
 * screens, choosing the row layout from the host activity's class and its stored layout
 * preference. The layout choice read when a holder is created is kept in layout_type, and both
 * binding and tapping use it to decide whether the selection badge and scale animations apply.
 * Selection lives in each model's isSelected flag: a tap flips it, then the host, which must be a
 * BaseActivity, is handed the whole list to check whether anything is still selected. The adapter
 * registers itself on the default EventBus when it first creates a holder, and redraws on
 * NotifyDataChanged events until stopRecyclerEventBus is called.
 */
package com.ralvotix.quicknote.activities.vault.base;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.add.AddAudioFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.image.add.AddImageFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.video.add.AddVideoFromFolderActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFilesRecyclerAdapter extends RecyclerView.Adapter<AddFilesRecyclerAdapter.ViewHolder> {


    /**
     * Backing list for the rows; addItems swaps its contents but keeps this same list object,
     * which is also the list handed to the host on every tap.
     */
    public ArrayList<AllFilesModel> all_files_models;

    private Activity activity;
    /**
     * Holds only the holder most recently built; each onCreateViewHolder call overwrites it before
     * returning it.
     */
    private ViewHolder itemViewHolder;
    /**
     * Layout preference read by the latest onCreateViewHolder call; it is 0 until then, and rows
     * get the badge and animations only when it equals SharedPref.GRID_LAYOUT.
     */
    int layout_type;

    public AddFilesRecyclerAdapter(Activity activity) {
        this.activity = activity;
        all_files_models = new ArrayList<AllFilesModel>();

    }


    /**
     * Registration happens here rather than in the constructor, so events are received only once
     * the list has built a row; the isRegistered guard matters because EventBus rejects
     * registering the same subscriber twice.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // For example, an AddImageFromFolderActivity host whose image layout preference equals
        // GRID_LAYOUT gets row_all_images_grid.
        if (activity instanceof AddVideoFromFolderActivity) {
            layout_type = SharedPref.get_Video_Layout();
            if (SharedPref.get_Video_Layout() == SharedPref.GRID_LAYOUT) {
                itemViewHolder = new ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_grid, parent, false)));
            } else {
                itemViewHolder = new ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false)));
            }

        } else if (activity instanceof AddImageFromFolderActivity) {
            layout_type = SharedPref.get_Image_Layout();
            if (SharedPref.get_Image_Layout() == SharedPref.GRID_LAYOUT) {
                itemViewHolder = new ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_grid, parent, false)));
            } else {
                itemViewHolder = new ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_list, parent, false)));
            }

        } else if (activity instanceof AddAudioFromFolderActivity) {
            layout_type = SharedPref.get_Audio_Layout();
            if (SharedPref.get_Audio_Layout() == SharedPref.GRID_LAYOUT) {
                itemViewHolder = new ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_grid, parent, false)));
            } else {
                itemViewHolder = new ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_list, parent, false)));
            }

        }

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final AllFilesModel temp_file_Model = all_files_models.get(position);
        final File file = new File(temp_file_Model.file_Path);


        // Clearing the listener first means the setChecked calls below only mirror the model and
        // trigger no change callback.
        holder.checkbox.setOnCheckedChangeListener(null);
        // A recycled holder may still show the badge or scale from its previous item, so both
        // branches reset them from the model.
        if (temp_file_Model.isSelected) {
            if (layout_type == SharedPref.GRID_LAYOUT) {
                holder.img_Selected.setVisibility(View.VISIBLE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }

            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
            if (layout_type == SharedPref.GRID_LAYOUT) {
                holder.img_Selected.setVisibility(View.GONE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }

        }

        // When the path is empty, the thumbnail, title and size are not set here.
        if (!temp_file_Model.file_Path.isEmpty()) {

            // Video and image rows load the file itself through Glide, while audio rows only tint
            // the fixed music icon with the theme color.
            if (activity instanceof AddVideoFromFolderActivity) {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (activity instanceof AddImageFromFolderActivity) {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (activity instanceof AddAudioFromFolderActivity) {
                holder.musicImg.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            }


            holder.txt_Title.setText(file.getName());
            holder.txt_Size.setText(Main_App.getInstance().get_File_Size(file.length()));
        }

        // The host cast throws ClassCastException unless the activity is a BaseActivity; it runs
        // after addCheck so the host sees the flag already flipped.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCheck(holder, view, temp_file_Model);
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.check_If_All_Files_Deselected_ADD((ArrayList) all_files_models);
            }
        });
    }

    /**
     * The flag is flipped on the model, not the view, so the choice survives recycling and
     * onBindViewHolder can redraw it; the badge and animation apply only to grid rows.
     */
    public void addCheck(final ViewHolder holder, View view, AllFilesModel file_model) {
        file_model.isSelected = !file_model.isSelected;
        if (file_model.isSelected) {

            if (layout_type == SharedPref.GRID_LAYOUT) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
        } else {
            if (layout_type == SharedPref.GRID_LAYOUT) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                holder.img_Selected.setVisibility(View.INVISIBLE);
            }
            holder.checkbox.setChecked(false);
        }
    }


    @Override
    public int getItemCount() {
        return all_files_models == null ? 0 : all_files_models.size();
    }


    /**
     * A null argument is ignored and the current items stay; otherwise every row is replaced and
     * redrawn.
     */
    public void addItems(ArrayList<AllFilesModel> allFilesModels) {
        if (allFilesModels != null) {
            all_files_models.clear();
            all_files_models.addAll(allFilesModels);
            notifyDataSetChanged();
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkbox;
        RoundedImageView imageView;
        ImageView musicImg;
        TextView txt_Size;
        TextView txt_Title;
        ImageView img_Selected;
        View mView;

        /**
         * Row layouts may lack some of these ids, in which case findViewById returns null; the
         * selection badge is tinted with the theme color only when the layout contains it.
         */
        ViewHolder(View v) {
            super(v);

            checkbox = v.findViewById(R.id.checkbox);
            imageView = v.findViewById(R.id.img);
            musicImg = v.findViewById(R.id.img_audio);

            txt_Size = v.findViewById(R.id.txt_size);
            txt_Title = v.findViewById(R.id.txt_title);
            img_Selected = v.findViewById(R.id.img_selection);

            if (img_Selected != null) {
                ColorStateList colorStateList = ColorStateList.valueOf(SharedPref.get_Theme_Color());
                img_Selected.setImageTintList(colorStateList);
            }

            mView = v;
        }
    }

    /**
     * The owner calls this to end the subscription started in onCreateViewHolder; it is harmless
     * when the adapter is not registered.
     */
    public void stopRecyclerEventBus() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Main-thread subscriber that redraws every row; it is told apart from the framework's
     * notifyDataSetChanged by its event parameter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(final Events.NotifyDataChanged event) {

        notifyDataSetChanged();


    }
}
