/*
 * Shows one full-screen page per row of a database cursor in a ViewPager. add_Items supplies the
 * cursor and refreshes, and getCount reports zero while no cursor is set. instantiateItem moves
 * the shared cursor to the page's row and loads that row's image file with Glide. remove_Item
 * either deletes the row or marks it deleted in the database, posts a DeleteSelectedFiles event
 * and refreshes the pages; it does not replace the cursor itself. Tapping an image toggles the
 * host's UI when the host is a FullScreenImageActivity.
 */
package com.ralvotix.quicknote.activities.vault.bigimage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.bigimage.FullScreenImageActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.image_view.ImageView;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FullScreenImageAdapter extends PagerAdapter {
	private final GestureDetector detector;
	/**
	 * Shared by getCount and instantiateItem; it stays null until add_Items is called.
	 */
	Cursor cursor;
	private Context mContext;


	public FullScreenImageAdapter(Context context) {
		super();
		detector = new GestureDetector(context, new GestureTap());
		mContext = context;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		ViewGroup vg = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.row_fullscreen, container, false);
		ImageView iv = vg.findViewById(R.id.image);
		iv.setOnClickListener(new OnImageClick());
		// The ViewPager may build pages in any order, so the cursor is moved for each page before
		// the model reads the current row.
		cursor.moveToPosition(position);
		AllFilesCursorModel cursorModel = new AllFilesCursorModel(cursor);
		// With an empty path the page is still added but left blank, so the page count keeps
		// matching the cursor rows.
		if (!cursorModel.path.isEmpty()) {
			// The file on disk is the encrypted name under the stored directory. For example, path
			// "/a/b" with name "x1" gives "/a/b/x1".
			File imageFile = new File(cursorModel.path + File.separator + cursorModel.encrypted_name);
			Glide.with(mContext).load(Uri.fromFile(imageFile)).into(iv);
		}
		container.addView(vg);
		return vg;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt from the cursor after a data change, so removed rows leave no page.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public int getCount() {
		// A null cursor gives an empty pager instead of an exception.
		return cursor == null ? 0 : cursor.getCount();
	}


	public void add_Items(Cursor cursor) {
		// This replaces the cursor reference; the cursor held before is not closed here.
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	public void remove_Item(String encrypted_name) {

		// A setting of 0 deletes the row outright; any other value marks it as deleted.
		if (SharedPref.get_Recently_Deleted() == 0) {
			FilesSelection.getInstance().deleFileByName(encrypted_name, SharedPref.IMAGE_TYPE);
		} else {
			FilesSelection.getInstance().markFileDeletedByName(encrypted_name, SharedPref.IMAGE_TYPE);
		}

		// The event is posted before the pages are refreshed.
		EventBus.getDefault().post(new Events.DeleteSelectedFiles());
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the inflated view that instantiateItem returned.
		return view == object;
	}

	/**
	 * The detector in the constructor is built from this listener. onDown returns true so the
	 * detector keeps receiving the gesture, and a confirmed single tap toggles the activity's UI.
	 */
	class GestureTap extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			Log.i("onDoubleTap :", "" + event.getAction());
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			((FullScreenImageActivity) mContext).showHideUI();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}
	}

	class OnImageClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (mContext instanceof FullScreenImageActivity) {
				((FullScreenImageActivity) mContext).showHideUI();
			}
		}
	}
}
