/*
 * Builds the settings screen as a vertical list whose rows come from three parallel resource
 * arrays: titles, icon drawables and int row types. All three go to SettingsRecyclerAdapter.
 * showLockTypeDialog is public so the lock-type chooser can be opened from outside the activity.
 * The toolbar home button closes the screen with the swipe-back transition.
 */
package com.ralvotix.quicknote.activities.vault.settings;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.PinActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;

/**
 * The settings rows (R.array.settings_Titles, settings_Icons, settings_Types) in
 * SettingsRecyclerAdapter.
 */
public class SettingsActivity extends BaseActivity {

    private RecyclerView recyclerview;
    SettingsRecyclerAdapter settingsRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.toolbar);
        setHeaderInfo(toolbar, null, getString(R.string.settings_title), false);

        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        settingsRecyclerAdapter = new SettingsRecyclerAdapter(this,
                getResources().getStringArray(R.array.settings_Titles),
                load_Settings_Icons(),
                getResources().getIntArray(R.array.settings_Types));
        recyclerview.setAdapter(settingsRecyclerAdapter);
    }

    /**
     * Resolves each settings_Icons entry to a drawable. An entry that is not a resource reference
     * gives id 0 and leaves null at that index, so the array keeps its length and stays aligned
     * with the titles.
     */
    private Drawable[] load_Settings_Icons() {
        TypedArray ta = getResources().obtainTypedArray(R.array.settings_Icons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        // The TypedArray must be released once read and cannot be used afterwards, so recycle
        // comes after the loop.
        ta.recycle();
        return icons;
    }

    /**
     * The unlock type row: the same chooser as the lock screen's secret code opens.
     */
    public void showLockTypeDialog() {
        PinActivity.showLockTypeDialog(this, getString(R.string.unlock_type));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish comes before the transition call so the swipe animation applies to this
            // closing activity.
            finish();
            BaseUtils.getInstance().swipeBackBetweenActivities(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
