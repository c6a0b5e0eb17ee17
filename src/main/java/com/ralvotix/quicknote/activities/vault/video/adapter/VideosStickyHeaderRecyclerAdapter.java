/*
 * Shows the vault's videos as a grid or a list with sticky headers. Each section is one row of a
 * grouped query, and each item is a file row fetched for that section's group name. Items are
 * re-queried on every bind, and their thumbnails load with Glide from the path joined to the
 * encrypted name. A tap either toggles the item's selection through FilesSelection or builds a
 * playlist from the full cursor and starts PlayerActivity with the stored watch positions. The
 * adapter registers itself on EventBus when it first creates an item holder, so the host must call
 * stopRecyclerEventBus.
 */
package com.ralvotix.quicknote.activities.vault.video.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.video.VideosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.video.player.PlayerActivity;
import com.ralvotix.quicknote.activities.vault.video.player.database.AppDatabase;
import com.ralvotix.quicknote.activities.vault.video.player.database.Video;
import com.ralvotix.quicknote.ui.video.player.model.VideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosStickyHeaderRecyclerAdapter extends StickyHeaderGridAdapter {
    public final String TAG = VideosStickyHeaderRecyclerAdapter.class.getCanonicalName();
    /**
     * Compared against SharedPref.GRID_LAYOUT and LIST_LAYOUT; it picks the row layout and decides
     * whether selection shows an overlay and animation or a checkbox.
     */
    int layout_type;
    /**
     * Full list of videos passed in by the caller; used only to build the playlist and for the
     * select-all check, never for section or item counts.
     */
    Cursor cursor;
    /**
     * Shared and reassigned by every bind and every getVideo_model call, and closed after each
     * use, so it holds nothing valid between calls.
     */
    private Cursor filesInSessionCursor;
    /**
     * One row per group with the columns group_a and count; queried once in the constructor and
     * not re-queried when the data changes.
     */
    Cursor secsionCursor;
    /**
     * Holds only the most recently created holder.
     */
    ItemViewHolder viewHolder;
    String folder_id;
    /**
     * Fills up while a tap builds the playlist and is emptied in goToPlayerActivity.
     */
    private List<Video> videoUriList = new ArrayList<>();
    private Activity activity;
    /**
     * When true, taps toggle selection and list rows show their checkbox; long-press does nothing.
     */
    public boolean isEditable = false;

    public VideosStickyHeaderRecyclerAdapter(Activity activity, int layout_type, Cursor cursor, String folderId) {
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folderId;
        this.secsionCursor = FilesSelection.getInstance().getSessionsGroupedBy(folder_id, SharedPref.VIDEO_TYPE);
    }

    /**
     * Rebinds every row so checkbox visibility and the click behaviour follow the new mode.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        if (secsionCursor == null) {
            return 0;
        }
        return secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        if (secsionCursor != null) {
            if (secsionCursor.getCount() > 0) {
                // Moves the shared section cursor to the section and reads its count column; a
                // section whose count is 5 gets items 0 to 4.
                secsionCursor.moveToPosition(section);
                return secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
            }
        }
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_header_for_images, parent, false);
        return new MyHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Registration is guarded because this runs for every new holder; once registered, the
        // adapter receives NotifyDataChanged events until stopRecyclerEventBus is called.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (layout_type == SharedPref.GRID_LAYOUT) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.row_video_grid, parent, false);

            viewHolder = new MyItemViewHolder(view);
        } else {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.row_video_list, parent, false);
            viewHolder = new MyItemViewHolder(view);
        }

        return viewHolder;

    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int sectionIndex) {
        VideosStickyHeaderRecyclerAdapter.MyHeaderViewHolder holder = (VideosStickyHeaderRecyclerAdapter.MyHeaderViewHolder) viewholder;
        if (secsionCursor != null) {
            if (secsionCursor.getCount() > 0) {
                // Header text comes from the group_a column; a null group leaves whatever text the
                // recycled holder already showed.
                secsionCursor.moveToPosition(sectionIndex);
                String group_name = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

                if (group_name != null) {
                    holder.day_of_img.setText(group_name);
                }
            }
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex) {
        VideosStickyHeaderRecyclerAdapter.MyItemViewHolder holder = (VideosStickyHeaderRecyclerAdapter.MyItemViewHolder) viewHolder;
        if (secsionCursor != null) {
            if (secsionCursor.getCount() > 0) {
                secsionCursor.moveToPosition(sectionIndex);
                String group_name = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

                if (group_name != null) {


                    // Inside VideosFragmentsActivity, files are queried with a null folder;
                    // elsewhere they are limited to folder_id.
                    if (activity instanceof VideosFragmentsActivity) {
                        filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(group_name, SharedPref.VIDEO_TYPE, null);
                    } else {
                        filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(group_name, SharedPref.VIDEO_TYPE, folder_id);
                    }


                    if (filesInSessionCursor != null) {
                        if (filesInSessionCursor.getCount() > 0) {
                            try {
                                // itemIndex indexes this per-group cursor, so its row order must
                                // match the count the grouped query reported for the section.
                                filesInSessionCursor.moveToPosition(itemIndex);
                                AllFilesCursorModel videos_model = new AllFilesCursorModel(filesInSessionCursor);
                                File file = new File(videos_model.path + File.separator + videos_model.encrypted_name);
                                Glide.with(activity).load(Uri.fromFile(file))
                                        .into(holder.imageView);
                                // A file_selected value of 1 marks a selected file: the grid shows
                                // the overlay and plays scale_down, while both layouts check the
                                // box.
                                if (videos_model.file_selected == 1) {

                                    if (layout_type == SharedPref.GRID_LAYOUT) {
                                        holder.img_Selected.setVisibility(View.VISIBLE);
                                        holder.mView.startAnimation(AnimationUtils
                                                .loadAnimation(activity, R.anim.scale_down));
                                    }
                                    holder.checkbox.setChecked(true);

                                } else {
                                    // Both the overlay and the checkbox are reset here because
                                    // holders are recycled from other rows.
                                    holder.img_Selected.setVisibility(View.INVISIBLE);
                                    holder.checkbox.setChecked(false);
                                }

                                // In edit mode only the list layout makes the checkbox visible;
                                // outside edit mode it is hidden in both layouts.
                                if (isEditable) {
                                    if (layout_type == SharedPref.LIST_LAYOUT) {
                                        holder.checkbox.setVisibility(View.VISIBLE);

                                    }

                                } else {
                                    holder.checkbox.setVisibility(View.GONE);
                                }
                                holder.txt_title.setText(videos_model.display_name);
                                holder.txt_size.setText(Main_App.getInstance().get_File_Size(videos_model.size));

                                // Outside edit mode, a long-press selects the row and posts a
                                // LongClick event; the return value of true consumes the press in
                                // every case.
                                holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {


                                        if (!isEditable) {

                                            AllFilesCursorModel model = null;
                                            try {
                                                // The model is re-fetched from the holder's current
                                                // adapter position rather than captured at bind
                                                // time, so it reflects the row shown now and its
                                                // current selection flag.
                                                model = getVideo_model(holder);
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
                                            // This uses the same position lookup as the
                                            // long-press; a failed lookup is logged and the tap is
                                            // ignored.
                                            model = getVideo_model(holder);
                                        } catch (Exception e) {
                                            Log.d(TAG, e.toString());
                                        }
                                        if (model != null) {
                                            if (isEditable) {
                                                addCheck(holder, v, model);
                                            } else {

                                                // Build the playlist from all videos and find the clicked one's index
                                                int passed_index = 0;
                                                // passed_index becomes the cursor position of the
                                                // last row whose encrypted name matches the tapped
                                                // file, and stays 0 if none matches; tapping row 3
                                                // of 10 gives a ten-entry playlist starting at index
                                                // 3.
                                                for (int i = 0; i < cursor.getCount(); i++) {
                                                    cursor.moveToPosition(i);
                                                    AllFilesCursorModel n_model = new AllFilesCursorModel(cursor);
                                                    // Every row is appended to videoUriList, in cursor
                                                    // order.
                                                    makeListOfUri(n_model);
                                                    if (model.encrypted_name.equals(n_model.encrypted_name)) {
                                                        passed_index = i;
                                                    }
                                                }
                                                VideoSource videoSource = makeVideoSource(videoUriList, passed_index);
                                                goToPlayerActivity(videoSource);
                                            }
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                        // The cursor is closed after binding; the listeners do not use it and
                        // query again through getVideo_model.
                        filesInSessionCursor.close();
                    }
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public AllFilesCursorModel getVideo_model(ViewHolder viewholder) {
        // Maps the holder's adapter position to its section and to the item's offset within that
        // section, then positions the shared section cursor on that section.
        int section = getAdapterPositionSection(viewholder.getAdapterPosition());
        secsionCursor.moveToPosition(section);
        int item = getItemSectionOffset(section, viewholder.getAdapterPosition());

        String group_name = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        // Queries the group's files with folder_id and reads the row at the item offset.
        filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(group_name, SharedPref.VIDEO_TYPE, folder_id);
        if (filesInSessionCursor != null) {
            if (filesInSessionCursor.getCount() > 0) {
                filesInSessionCursor.moveToPosition(item);
                AllFilesCursorModel model = new AllFilesCursorModel(filesInSessionCursor);
                // The cursor is closed on both paths; null is returned when the query gives null
                // or no rows.
                filesInSessionCursor.close();
                return model;
            }
            filesInSessionCursor.close();
        }

        return null;
    }

    /**
     * Passes the selected video files and the full cursor to the host, which must be a
     * BaseActivity because of the cast.
     */
    public void checkIfAllSelectedUnselected() {
        ((BaseActivity) activity).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(SharedPref.VIDEO_TYPE), cursor, false);

    }


    /**
     * Toggles selection based on the model's file_selected value read from the database, not on
     * the holder's checkbox. The new state is stored by encrypted name, and the host then
     * re-checks whether everything is selected.
     */
    public void addCheck(VideosStickyHeaderRecyclerAdapter.MyItemViewHolder holder, View view, AllFilesCursorModel model) {
        if (model.file_selected == 0) {
            if (layout_type == SharedPref.GRID_LAYOUT) {
                // In the grid, selecting plays scale_down and shows the overlay; deselecting plays
                // scale_up.
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            FilesSelection.getInstance().selectUnselectFile(1, model.encrypted_name);

        } else {

            if (layout_type == SharedPref.GRID_LAYOUT) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));

            }
            holder.checkbox.setChecked(false);
            // On deselect the overlay is hidden in both layouts.
            holder.img_Selected.setVisibility(View.INVISIBLE);
            FilesSelection.getInstance().selectUnselectFile(0, model.encrypted_name);
        }


        checkIfAllSelectedUnselected();


    }


    /**
     * Row views are looked up by id in whichever row layout was inflated.
     */
    public static class MyItemViewHolder extends ItemViewHolder {
        RoundedImageView imageView;
        View mView;
        ImageView img_Selected;
        CheckBox checkbox;
        TextView txt_title, txt_size;

        MyItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            img_Selected = itemView.findViewById(R.id.img_selection);
            // The selection overlay is tinted with the theme colour only when the inflated layout
            // contains it.
            if (img_Selected != null) {
                img_Selected.setImageTintList(
                        ColorStateList.valueOf(SharedPref.get_Theme_Color()));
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

            // The only view in the header, filled with the group name.
            day_of_img = view.findViewById(R.id.day_of_img);

        }
    }

    /**
     * Must be called by the host when the adapter is no longer used, since registration happens in
     * onCreateItemViewHolder and not in the constructor.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * An EventBus handler on the main thread that rebinds all rows; section counts still come from
     * the cursor queried in the constructor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged notifyDataSetChanged) {
        notifyDataSetChanged();
    }

    private void makeListOfUri(AllFilesCursorModel n_model) {
        // The watched length starts at 0 and is filled in later by setVideosWatchLength.
        videoUriList.add(new Video(n_model.path + File.separator + n_model.encrypted_name, 0L));
    }

    private VideoSource makeVideoSource(List<Video> uriList, int passed_index) {
        // Called for its side effect on videoUriList; its return value is not used.
        setVideosWatchLength();
        List<VideoSource.SingleVideo> videas = new ArrayList<>();
        for (int i = 0; i < uriList.size(); i++) {
            // Keeps the list order, so index i here matches the passed_index found in the click
            // loop.
            videas.add(i, new VideoSource.SingleVideo(uriList.get(i).getVideoUrl(), uriList.get(i).getWatchedLength()));
        }
        return new VideoSource(videas, passed_index);
    }

    private List<Video> setVideosWatchLength() {


        // Reads every stored video row through the DAO on the calling thread, which here is the
        // click handler.
        List<Video> videos = AppDatabase.Companion.getDatabase(activity).videoDao().getVideos();
        // Each stored row gives its position to the listed video of the same URL.
        for (Video video : videos) {
            for (Video listed : videoUriList) {
                // Matching is by exact URL string; if several stored rows share a URL, the last
                // one wins.
                if (listed.getVideoUrl().equals(video.getVideoUrl())) {
                    listed.setWatchedLength(video.getWatchedLength());
                }
            }
        }
        return videoUriList;

    }

    public void goToPlayerActivity(VideoSource videoSource) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("videoSource", videoSource);
        // Clearing after the VideoSource is built and put in the intent leaves the player's data
        // intact and lets the next tap build a fresh list.
        videoUriList.clear();
        // Started with request code 1000 so the host can handle the player's result.
        this.activity.startActivityForResult(intent, 1000);
    }

}
