/*
 * Shows local image files in a grid with a checkbox per image and tracks selection in mSelectMap,
 * keyed by list position. Selection is capped at maxNum, or 9 when maxNum is 0, minus
 * pathListHasSize images counted as already chosen. Each accepted change calls the host's
 * ShowImageSize.updateSizeView, and the host must be an Activity implementing that interface; its
 * launch intent's "tag" extra decides whether checkboxes are shown. Images load asynchronously
 * through Universal Image Loader from file URIs.
 */
package com.miveren.qixin.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.widget.MyImageView;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoChildAdapter extends BaseAdapter {

	private List<String> list;

	protected LayoutInflater mInflater;
	private GridView mGridView;
	private Context mContext;
	private ShowImageSize imageSize;

	private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象

	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	private int maxNum = 0;
	private int pathListHasSize = 0;

	/**
	 * The context is cast to ShowImageSize here and to Activity in getView, so any other context
	 * throws ClassCastException.
	 */
	public PhotoChildAdapter(Context mContext, List<String> list, GridView mGridView, int pathListHasSize, int maxNum) {
		this.list = list;
		this.mGridView = mGridView;
		this.mContext = mContext;
		this.maxNum = maxNum;
		this.pathListHasSize = pathListHasSize;
		mInflater = LayoutInflater.from(mContext);
		imageSize = (ShowImageSize) mContext;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Returns positions whose entry is true; unchecked positions stay in the map as false and are
	 * skipped. The order follows HashMap iteration, so it is not sorted.
	 */
	public List<Integer> getSelectItems() {
		List<Integer> list = new ArrayList<Integer>();
		for (Iterator<Map.Entry<Integer, Boolean>> it = mSelectMap.entrySet().iterator();
			 it.hasNext(); ) {
			Map.Entry<Integer, Boolean> entry = it.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final String path = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(AppResources.LayoutRes2.photogrid_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = convertView.findViewById(AppResources.IdRes2.child_image);
			viewHolder.mCheckBox = convertView.findViewById(AppResources.IdRes2.child_checkbox);
			viewHolder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener(){
				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			viewHolder.mImageView.setBackgroundColor(ContextCompat.getColor(mContext,AppResources.Color2.white));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled view is reset to the placeholder so the previous image does not stay
			// visible while the new file loads.
			viewHolder.mImageView.setImageResource(AppResources.DrawableRes2.common_pic_normal);
		}
		final ViewHolder holder = viewHolder;
		holder.mImageView.setTag(path);
		String tag = ((Activity) mContext).getIntent().getStringExtra("tag");
		// In the setHeader case the checkbox is hidden and no click toggle is attached, so tapping
		// an image does not select it.
		if (null != tag && tag.equals("setHeader")) {
			holder.mCheckBox.setVisibility(View.GONE);
		} else {
			holder.mImageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					holder.mCheckBox.setChecked(!holder.mCheckBox.isChecked());

				}
			});
		}

		holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mSelectMap.containsKey(position)) {
					mSelectMap.get(position).booleanValue();
				}
				int mMaxNum = 9;
				if (maxNum != 0) {
					mMaxNum = maxNum;
				}
				// Example: maxNum 0 and pathListHasSize 3 give a limit of 9 - 3 = 6; with six
				// already selected, checking a seventh is refused. Unchecking always reaches the
				// else branch because isChecked is false.
				if (getSelectItems().size() >= (mMaxNum - pathListHasSize) && isChecked) {
					if (!mSelectMap.containsKey(position) || !mSelectMap.get(position)) {
						// Unchecking here fires this listener again with isChecked false, which
						// takes the else branch and records false for the position.
						holder.mCheckBox.setChecked(false);
						RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.zdznxz) + mMaxNum + mContext.getResources().getString(AppResources.StringRes.luntantupian));
					}
				} else {
					mSelectMap.put(position, isChecked);
					imageSize.updateSizeView();
				}

			}
		});
		// The listener is set before this call, so when a recycled box's state differs, it runs
		// for this position and writes back the value just read from the map.
		holder.mCheckBox.setChecked(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);

		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory; failed loads fall
		// back to the same placeholder used for recycled views.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.showImageOnFail(AppResources.DrawableRes2.common_pic_normal)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.mImageView, displayImageOptions);
		return convertView;
	}

	public static class ViewHolder {
		public MyImageView mImageView;
		public CheckBox mCheckBox;
	}

	public interface ShowImageSize {
		public void updateSizeView();
	}

	public HashMap<Integer, Boolean> getmSelectMap() {
		return mSelectMap;
	}

	public void setmSelectMap(HashMap<Integer, Boolean> mSelectMap) {
		this.mSelectMap = mSelectMap;
	}
}
