/*
 * Sets up the vault's main screen: a toolbar whose home button opens a drawer menu, a container
 * that receives HomeFragment, and buttons that start the two games. Every onCreate also purges old
 * trash through MovingFiles and starts hiding files queued by keepSharedFiles. keepSharedFiles and
 * getSharedPath are static, so they fill Main_App's four path lists before this activity exists,
 * and hideSharedFiles then reads those lists. The in-app review and the drawer's close method are
 * public so other code can call them.
 */
package com.ralvotix.quicknote.activities.vault.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.blockpuzzle.ActivityBlockPuzzle;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.home.adapter.HomeMenuRecyclerViewAdapter;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.weel.GameActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The vault home: HomeFragment's four tiles, the two games and the drawer menu. Opening it purges
 * the trash of files deleted more than 30 days ago and hides the files shared in from other apps.
 */
public class HomeActivity extends BaseActivity {

    DrawerLayout drawerLayout;
    RecyclerView drawer_recyclerview;
    HomeMenuRecyclerViewAdapter homeMenuRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // toolbar, and the reviewManager and reviewInfo used below, are fields inherited from
        // BaseActivity.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        setup_Toolbar_Btn(R.drawable.ic_menu_drawer);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawer_recyclerview = findViewById(R.id.drawer_recyclerview);
        drawer_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Titles and icons are parallel arrays, so item i takes the title and icon at index i of
        // each.
        homeMenuRecyclerViewAdapter = new HomeMenuRecyclerViewAdapter(this, load_Menu_Titles(), load_Menu_Icons());
        drawer_recyclerview.setAdapter(homeMenuRecyclerViewAdapter);

        // After recreation the fragment manager restores HomeFragment on its own, so adding it
        // again would replace the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_container, new HomeFragment())
                    .commit();
        }

        findViewById(R.id.btn_wheel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, GameActivity.class));
                BaseUtils.getInstance().swipeBetweenActivities(HomeActivity.this);
            }
        });
        findViewById(R.id.btn_block_puzzle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ActivityBlockPuzzle.class));
                BaseUtils.getInstance().swipeBetweenActivities(HomeActivity.this);
            }
        });

        // This runs on every onCreate, including after rotation, before the shared files are
        // hidden.
        MovingFiles.getInstance().deleteOldFiles(FilesSelection.getInstance().getOldDeletedFiles());

        hideSharedFiles();
    }

    private String[] load_Menu_Titles() {
        return getResources().getStringArray(R.array.home_menu_Titles);
    }

    private Drawable[] load_Menu_Icons() {
        // The TypedArray is recycled once the ids are read. An entry that is not a resource gives
        // id 0 and leaves its icon null.
        TypedArray ta = getResources().obtainTypedArray(R.array.home_menu_Icons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        ta.recycle();
        return icons;
    }

    public void hideDrawerMenu() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The in-app review. Where the review cannot be requested (no Play Store), a message says so.
     */
    public void show_Rate_Us_Dialog(int type) {
        reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                // When no review info can be obtained, for example without the Play Store, a toast
                // is shown instead of the review flow.
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    reviewManager.launchReviewFlow(HomeActivity.this, reviewInfo);
                } else {
                    Toast.makeText(HomeActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts hiding the first non-empty batch of shared files. MovingFiles chains the other
     * batches when this one ends.
     */
    private void hideSharedFiles() {
        // The lists are checked in the order images, videos, audio, files. Each call passes a
        // label, the SharedPref type and the list itself.
        if (Main_App.stringArrayListPathImages.size() > 0) {
            MovingFiles.getInstance().hideFileFromShare(this, "Default images", SharedPref.IMAGE_TYPE, Main_App.stringArrayListPathImages);
        } else if (Main_App.stringArrayListPathVideos.size() > 0) {
            MovingFiles.getInstance().hideFileFromShare(this, "Default videos", SharedPref.VIDEO_TYPE, Main_App.stringArrayListPathVideos);
        } else if (Main_App.stringArrayListPathAudio.size() > 0) {
            MovingFiles.getInstance().hideFileFromShare(this, "Default audios", SharedPref.AUDIO_TYPE, Main_App.stringArrayListPathAudio);
        } else if (Main_App.stringArrayListPathFiles.size() > 0) {
            MovingFiles.getInstance().hideFileFromShare(this, "Default files", SharedPref.FILES_TYPE, Main_App.stringArrayListPathFiles);
        }
    }

    /**
     * Keeps the paths of the files another app shares (ACTION_SEND / SEND_MULTIPLE) in Main_App's
     * lists by type, for the home to hide after unlock. Called by Start_Activity.
     */
    public static void keepSharedFiles(Context context, Intent intent) {
        // Only SEND and SEND_MULTIPLE are read. Any other action leaves uris empty, and nothing is
        // queued.
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        }
        for (Uri uri : uris) {
            // A Uri that cannot be resolved to a file path is skipped without queuing anything.
            String path = getSharedPath(context, uri);
            if (path == null) {
                continue;
            }
            // The MIME type's prefix picks the list. For example "image/jpeg" goes to images, and
            // any type that is not image, video or audio, such as "application/pdf", goes to
            // files.
            String mime = MovingFiles.getInstance().getMimeType(new File(path));
            if (mime.startsWith("image/")) {
                Main_App.stringArrayListPathImages.add(path);
            } else if (mime.startsWith("video/")) {
                Main_App.stringArrayListPathVideos.add(path);
            } else if (mime.startsWith("audio/")) {
                Main_App.stringArrayListPathAudio.add(path);
            } else {
                Main_App.stringArrayListPathFiles.add(path);
            }
        }
    }

    /**
     * A file: Uri already carries its path. Any other Uri is looked up in the DATA column, and
     * null is returned when the cursor is null or empty or the query throws, for example when the
     * provider has no such column. The try-with-resources closes the cursor.
     */
    private static String getSharedPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            path = null;
        }
        return path;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's navigation button.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            hideDrawerMenu();
        } else {
            super.onBackPressed();
        }
    }
}
