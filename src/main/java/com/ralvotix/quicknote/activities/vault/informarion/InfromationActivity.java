/*
 * Shows a back button and a vertical list built from two parallel resource arrays, info_Titles
 * strings and info_Icons drawables, handed to InfromationRecyclerViewAdapter. onCreate sets the
 * layout, wires the back button and fills the list. onStart looks up banner_container and passes
 * it to AdManagerIronSource to add a banner each time the activity starts.
 */
package com.ralvotix.quicknote.activities.vault.informarion;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.informarion.adapter.InfromationRecyclerViewAdapter;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;

public class InfromationActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private String[] screen_Titles;
    private Drawable[] screen_Icons;
    InfromationRecyclerViewAdapter infromationRecyclerViewAdapter;
    ImageView ic_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infromation);
        recyclerview=findViewById(R.id.recyclerview);

        ic_back=findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                BaseUtils.getInstance().swipeBackBetweenActivities(InfromationActivity.this);
            }
        });
        screen_Titles = load_Screen_Titles();
        screen_Icons = load_Screen_Icons();
        // With nested scrolling off, the list does not pass its scrolling on to an enclosing
        // scrolling parent.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Titles and icons are paired by index, so both resource arrays must list their entries in
        // the same order.
        infromationRecyclerViewAdapter = new InfromationRecyclerViewAdapter(this, screen_Titles, screen_Icons);
        recyclerview.setAdapter(infromationRecyclerViewAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up in onStart rather than onCreate, so a banner is requested on every start,
        // including a return from another activity.
        banner_container=findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(this).addBaner(banner_container,this);
    }

    private String[] load_Screen_Titles() {
        return getResources().getStringArray(R.array.info_Titles);
    }

    private Drawable[] load_Screen_Icons() {
        // The TypedArray yields a resource id for each entry and must be recycled once the loop
        // ends.
        TypedArray ta = getResources().obtainTypedArray(R.array.info_Icons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            // An entry that is not a resource reference yields id 0 and leaves a null slot, which
            // keeps the indexes aligned with the titles.
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        ta.recycle();
        return icons;
    }
}
