/*
 * Full-screen pager over intruder photos. onCreate reads the serialized photo list and the start
 * index from the intent, gives the list to FullScreenIntruderAdapter and sets it on the pager; the
 * toolbar and bottom bar are shown or hidden together through showHideUI. Delete asks for
 * confirmation, then has the adapter remove the current entry. The activity closes once models is
 * empty, so closing depends on remove_Item changing that same list.
 */
package com.ralvotix.quicknote.activities.vault.bigimage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.bigimage.adapter.FullScreenIntruderAdapter;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;

import java.util.ArrayList;

/**
 * One intruder photo full screen, in a pager over the list Intruder_Activity hands over ("images",
 * starting at "position"). A tap hides or shows the bars; delete removes the photo's file.
 */
public class FullScreenIntruderImage extends BaseActivity {

    ViewPager pager;
    View bottom_bar;
    FullScreenIntruderAdapter adapter;
    ArrayList<AllFilesModel> models;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_intruder);

        toolbar = findViewById(R.id.toolbar);
        bottom_bar = findViewById(R.id.bottom_bar);
        pager = findViewById(R.id.pager);
        setHeaderInfo(toolbar, null, "", false);

        // The extra must be an ArrayList of AllFilesModel; the cast is unchecked, and a missing
        // extra leaves models null.
        models = (ArrayList<AllFilesModel>) getIntent().getSerializableExtra("images");
        adapter = new FullScreenIntruderAdapter(this);
        adapter.add_Items(models);
        pager.setAdapter(adapter);
        // Without a position extra the pager opens at the first photo.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);

        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    public void showHideUI() {
        // Both bars take the value derived from the toolbar, so they always switch together.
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
                        // The pager's current index is used directly as an index into models,
                        // which is the list given to the adapter.
                        adapter.remove_Item(models.get(pager.getCurrentItem()));
                        // When the last photo is gone there is nothing left to page through, so
                        // the screen closes.
                        if (models.isEmpty()) {
                            finish();
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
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
