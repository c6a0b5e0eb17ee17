/*
 * Shows a list of AllFilesModel entries as full-screen pages in a ViewPager, loading each from its
 * file_Path with Glide. add_Items swaps in a new list. remove_Item deletes the file from disk and
 * drops the entry. Both then refresh the pager. getItemPosition searches the list for the page
 * object, but pages are Views, which never equal a list entry, so every page gets POSITION_NONE
 * and is rebuilt. Tapping an image toggles the UI of a FullScreenIntruderImage host.
 */
package com.ralvotix.quicknote.activities.vault.bigimage.adapter;

import android.content.Context;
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
import com.ralvotix.quicknote.activities.vault.bigimage.FullScreenIntruderImage;
import com.ralvotix.quicknote.activities.vault.image_view.ImageView;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FullScreenIntruderAdapter extends PagerAdapter {
	private final GestureDetector detector;
	private Context mContext;
	/**
	 * Starts empty, so getCount is zero before add_Items.
	 */
	private List<AllFilesModel> models = new ArrayList<>();


	public FullScreenIntruderAdapter(Context context) {
		super();
		detector = new GestureDetector(context, new GestureTap());
		mContext = context;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		ViewGroup vg = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.row_fullscreen, container, false);
		ImageView iv = vg.findViewById(R.id.image);
		iv.setOnClickListener(new OnImageClick());
		// The File is built before the empty-path check; an empty path leaves the page blank but
		// still adds it.
		File imageFile = new File(models.get(position).file_Path);
		if (!models.get(position).file_Path.isEmpty()) {
			Glide.with(mContext).load(Uri.fromFile(imageFile)).into(iv);
		}
		container.addView(vg);
		return vg;
	}

	@Override
	public int getItemPosition(Object object) {
		if (models.contains(object)) {
			return models.indexOf(object);
		} else {
			return POSITION_NONE;
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}


	public void add_Items(List<AllFilesModel> models) {
		// The list is kept by reference, so remove_Item later removes entries from the caller's
		// list as well.
		this.models = models;
		notifyDataSetChanged();
	}

	public void remove_Item(AllFilesModel model) {
		File f = new File(model.file_Path);
		// Only an existing file is deleted, and the result of delete is not checked. The entry is
		// removed from the list in either case.
		if (f.exists()) {
			f.delete();
		}
		// remove(Object) uses AllFilesModel's equals to find the entry.
		models.remove(model);
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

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
			if (mContext instanceof FullScreenIntruderImage) {
				((FullScreenIntruderImage) mContext).showHideUI();
			}
		}
	}
}
