package com.ralvotix.quicknote.activities.vault.bigimage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.bigimage.adapter.FullScreenImageAdapter;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the pictures of one set full screen in a pager, starting at the "position" extra. The
 * "activity" extra picks the set: "all" for every hidden picture, "deleted" for the trash, and
 * none for the album given by "folder_id". A tap on a picture hides or shows the bars.
 */
public class FullScreenImageActivity extends BaseActivity {

    ViewPager pager;
    View bottom_bar;
    FullScreenImageAdapter adapter;
    Cursor cursor;
    String activity_type;
    String folder_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        activity_type = getIntent().getStringExtra("activity");
        folder_id = getIntent().getStringExtra("folder_id");

        toolbar = findViewById(R.id.toolbar);
        bottom_bar = findViewById(R.id.bottom_bar);
        pager = findViewById(R.id.pager);
        setHeaderInfo(toolbar, null, "", false);

        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });

        loadImages(getIntent().getIntExtra("position", 0));
    }

    private Cursor queryImages() {
        if ("all".equals(activity_type)) {
            return FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.IMAGE_TYPE);
        } else if ("deleted".equals(activity_type)) {
            return FilesSelection.getInstance().getDeletedFilesByType(SharedPref.IMAGE_TYPE);
        }
        return FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_id, SharedPref.IMAGE_TYPE);
    }

    /**
     * A new adapter is set each time, so the pager drops pages of removed pictures.
     */
    private void loadImages(int position) {
        cursor = queryImages();
        if (cursor == null || cursor.getCount() == 0) {
            finish();
            return;
        }
        adapter = new FullScreenImageAdapter(this);
        adapter.add_Items(cursor);
        pager.setAdapter(adapter);
        int current = Math.min(position, cursor.getCount() - 1);
        pager.setCurrentItem(current, false);
        showTitle(current);
    }

    private void showTitle(int position) {
        cursor.moveToPosition(position);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(new AllFilesCursorModel(cursor).display_name);
        }
    }

    public void showHideUI() {
        int visibility = toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        toolbar.setVisibility(visibility);
        bottom_bar.setVisibility(visibility);
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.warning)
                .setMessage(R.string.delete_selected_files)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteCurrentImage();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * In the trash the picture is deleted for good, as the trash's own delete does. Elsewhere the
     * adapter deletes it or moves it to the trash, by the "recently deleted" setting; a picture
     * deleted for good is also removed from disk.
     */
    public void deleteCurrentImage() {
        int position = pager.getCurrentItem();
        cursor.moveToPosition(position);
        AllFilesCursorModel model = new AllFilesCursorModel(cursor);
        if ("deleted".equals(activity_type)) {
            new File(model.path + File.separator + model.encrypted_name).delete();
            FilesSelection.getInstance().deleFileByName(model.encrypted_name, SharedPref.IMAGE_TYPE);
            EventBus.getDefault().post(new Events.DeleteSelectedFiles());
        } else {
            if (SharedPref.get_Recently_Deleted() == 0) {
                new File(model.path + File.separator + model.encrypted_name).delete();
            }
            adapter.remove_Item(model.encrypted_name);
        }
        loadImages(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
