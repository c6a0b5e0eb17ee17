/*
 * Loads the intruder images with GetIntruderImages each time the screen starts and shows them in a
 * three-column grid. The list, the isEditable flag and each model's isSelected flag are shared by
 * the activity and the inner adapter, which reads them on every bind. A long press enters edit
 * mode and selects that photo. Later taps toggle selection, and the delete button turns on only
 * while something is selected. A DeleteSelectedFiles event deletes the selected paths through
 * MovingFiles, leaves edit mode and reloads. Back leaves edit mode first and only then closes the
 * screen.
 */
package com.ralvotix.quicknote.activities.vault.intruder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.bigimage.FullScreenIntruderImage;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.getfiles.GetIntruderImages;
import com.ralvotix.quicknote.activities.vault.listeners.FilesLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The intruder photos in a grid. A tap opens a photo full screen; a long press starts selecting,
 * and the intruder bottom sheet deletes the selected photos.
 */
public class Intruder_Activity extends BaseActivity implements FilesLoadedListener {

    RecyclerView recyclerview;
    IntruderAdapter adapter;
    /**
     * Replaced as a whole on each load and never edited in place, so selection flags on the old
     * models are lost when a reload lands.
     */
    ArrayList<AllFilesModel> intruder_images = new ArrayList<>();
    /**
     * While true, a tap toggles selection instead of opening the full-screen viewer, and a long
     * press does nothing new.
     */
    boolean isEditable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder);

        toolbar = findViewById(R.id.toolbar);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new IntruderAdapter();
        recyclerview.setAdapter(adapter);
        findIntruderFilesViews(getWindow().getDecorView().findViewById(android.R.id.content));
        setHeaderInfo(toolbar, null, getString(R.string.intruder_title), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the activity becomes visible again, for example after returning from
        // the full-screen viewer.
        loadImages();
    }

    private void loadImages() {
        GetIntruderImages getIntruderImages = new GetIntruderImages();
        getIntruderImages.images_loaded_listener = this;
        getIntruderImages.execute(false);
    }

    /**
     * GetIntruderImages calls this from its background thread when the folder does not exist, so
     * the list is shown on the UI thread.
     */
    @Override
    public void onFilesLoaded(final ArrayList<AllFilesModel> filesModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result counts as an empty list, so the no-files view shows instead of a
                // crash in getItemCount.
                intruder_images = filesModel != null ? filesModel : new ArrayList<AllFilesModel>();
                adapter.notifyDataSetChanged();
                if (intruder_images.isEmpty()) {
                    showNoFiles(recyclerview, Intruder_Activity.this);
                } else {
                    showRecycleView(recyclerview);
                }
            }
        });
    }

    private void setEditable(boolean editable) {
        isEditable = editable;
        // Selections are cleared only when leaving edit mode. Entering it keeps whatever flags the
        // models already hold.
        if (!editable) {
            for (AllFilesModel model : intruder_images) {
                model.isSelected = false;
            }
        }
        showBottomSheetIntruder(editable);
        adapter.notifyDataSetChanged();
    }

    private void selectImage(AllFilesModel model) {
        model.isSelected = !model.isSelected;
        // Scans the whole list after the toggle. Example: with one photo selected, tapping it
        // again makes anySelected false, and the delete button turns off.
        boolean anySelected = false;
        for (AllFilesModel m : intruder_images) {
            anySelected = anySelected || m.isSelected;
        }
        enableBottomDelete(anySelected);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles delete) {
        // If nothing is selected, an empty list goes to deleteSelectedFiles.
        List<String> paths = new ArrayList<>();
        for (AllFilesModel model : intruder_images) {
            if (model.isSelected) {
                paths.add(model.file_Path);
            }
        }
        MovingFiles.getInstance().deleteSelectedFiles(paths);
        // Edit mode is cleared on the current list first. loadImages then swaps in a fresh list,
        // so the grid shows no stale selection meanwhile.
        setEditable(false);
        loadImages();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only cancels the selection and keeps the activity open.
        if (isEditable) {
            setEditable(false);
        } else {
            super.onBackPressed();
            // The swipe transition is applied after super.onBackPressed has started finishing the
            // activity.
            BaseUtils.getInstance().swipeBackBetweenActivities(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class IntruderAdapter extends RecyclerView.Adapter<IntruderAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(Intruder_Activity.this).inflate(R.layout.row_intruder_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The model is captured per bind, so the listeners act on this row's item rather than
            // on a position that may have shifted.
            final AllFilesModel model = intruder_images.get(position);
            Glide.with(Intruder_Activity.this).load(Uri.fromFile(new File(model.file_Path))).into(holder.image);
            // INVISIBLE rather than GONE keeps the row layout the same size whether or not it is
            // selected.
            holder.img_selection.setVisibility(model.isSelected ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditable) {
                        selectImage(model);
                    } else {
                        Intent intent = new Intent(Intruder_Activity.this, FullScreenIntruderImage.class);
                        // The index is looked up at tap time in the current list. The whole list
                        // travels as a Serializable ArrayList extra, so every model in it must be
                        // serializable.
                        intent.putExtra("position", intruder_images.indexOf(model));
                        intent.putExtra("images", intruder_images);
                        startActivity(intent);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true in every case stops the click listener from also firing for
                    // the same press.
                    if (!isEditable) {
                        setEditable(true);
                        selectImage(model);
                    }
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return intruder_images.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image, img_selection;

            ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.intruder_image);
                img_selection = itemView.findViewById(R.id.img_selection);
            }
        }
    }
}
