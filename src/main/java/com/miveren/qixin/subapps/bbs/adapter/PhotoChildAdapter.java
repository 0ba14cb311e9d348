/*
 * Backs a grid of selectable photos in which each cell shows an image loaded through BitmapLoader
 * and a check box, with each position's checked state kept in mSelectMap. Tapping the image
 * toggles the check box. The check box listener then either stores the new state and tells the
 * hosting context, which must implement ShowImageSize, to refresh, or rejects the check once the
 * photos already chosen plus the current selections reach maxNum. The cell size measured by the
 * image views is shared through mPoint and passed to the loader. Results that arrive later are
 * matched back to a cell by the path stored as the ImageView tag.
 */
package com.miveren.qixin.subapps.bbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.widget.MyImageView;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoChildAdapter extends BaseAdapter {
    private GridView mGridView;
    private Context mContext;
    protected LayoutInflater mInflater;
    private List<String> list;
    private ShowImageSize imageSize;
    private String subapp;

    /**
     * One point is shared by every cell and is filled only by the measure listener, so a load
     * started before any cell has been measured passes 0 by 0.
     */
    private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象
    //记录选中与未选中的信息
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    //已经选择的图片数量
    private int pathListHasSize;
    /**
     * The cap on pathListHasSize plus the number of positions currently checked.
     */
    private int maxNum = 0;

    public PhotoChildAdapter(Context context, List<String> list, GridView mGridView, String subapp, int pathListSize, int maxNum) {
        this.list = list;
        this.mGridView = mGridView;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // The cast throws ClassCastException unless the context implements ShowImageSize.
        imageSize = (ShowImageSize) context;
        this.subapp = subapp;
        this.pathListHasSize = pathListSize;
        this.maxNum = maxNum;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //当前选中图片的位置
    public List<Integer> getSelectItems() {
        // Only entries whose value is true are collected, and they come out in HashMap iteration
        // order rather than position order.
        List<Integer> selectItems = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> stringMap : mSelectMap.entrySet()) {
            if (stringMap.getValue()) {
                selectItems.add(stringMap.getKey());
            }
        }
        return selectItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String path = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(AppResources.LayoutRes2.photogrid_child_item, null);
            holder = new ViewHolder();
            holder.mImageView = convertView.findViewById(AppResources.IdRes2.child_image);
            holder.mCheckBox = convertView.findViewById(AppResources.IdRes2.child_checkbox);
            //获取ImageView的宽和高的接口代码在这里
            holder.mImageView.setOnMeasureListener((width, height) -> mPoint.set(width, height));
            holder.mImageView.setBackgroundColor(ContextCompat.getColor(mContext, AppResources.Color2.white));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled cell first gets the placeholder, so the previous path's picture does not
            // stay on screen while the new one loads.
            holder.mImageView.setImageResource(AppResources.DrawableRes2.common_pic_normal);
        }
        // The load callback finds this cell by this tag, so a late result for a path the recycled
        // cell no longer shows does not land on it.
        holder.mImageView.setTag(path);
        // A tap on the image goes through the check box listener below, so it obeys the same
        // limit.
        holder.mImageView.setOnClickListener(v -> holder.mCheckBox.setChecked(!holder.mCheckBox.isChecked()));
        //CheckBox的选中监听，点击上面的ImageView即模拟点击CheckBox
        holder.mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean isExists = mSelectMap.containsKey(position);
            if (isExists) {
                boolean value = mSelectMap.get(position);
            }
            // Example: pathListHasSize 3, maxNum 9 and six positions checked gives 6 + 3 = 9,
            // which is above 8, so checking a seventh position is refused. A position already
            // stored as true passes, so re-checking it is not blocked.
            if (getSelectItems().size() + pathListHasSize > (maxNum - 1) && isChecked && !Boolean.TRUE.equals(mSelectMap.get(position))) {
                // Unchecking fires this listener again with false, which takes the else branch and
                // stores false for this position.
                holder.mCheckBox.setChecked(false);
                RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.zdznxz) + maxNum + mContext.getResources().getString(AppResources.StringRes.luntantupian));
            } else {
                mSelectMap.put(position, isChecked);
                imageSize.updateSizeView();
            }

        });
        // This runs after the new listener is attached, so if the recycled box held a different
        // state, the listener fires, stores the same value and calls updateSizeView.
        holder.mCheckBox.setChecked(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);
        //异步加载图片，加载完成后按tag找到对应的ImageView
        Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(path, mPoint, (result, path1) -> {
            ImageView iv = (ImageView) mGridView.findViewWithTag(path1);
            if (result != null && iv != null) {
                iv.setImageBitmap(result);
            }
        });
        if (bitmap != null) {
            holder.mImageView.setImageBitmap(bitmap);
        } else {
            holder.mImageView.setImageResource(AppResources.DrawableRes2.common_pic_normal);
        }
        return convertView;
    }

    public HashMap<Integer, Boolean> getmSelectMap() {
        return mSelectMap;
    }

    /**
     * Swapping the map does not redraw the cells that are already bound.
     */
    public void setmSelectMap(HashMap<Integer, Boolean> mSelectMap) {
        this.mSelectMap = mSelectMap;
    }

    public static class ViewHolder {
        public MyImageView mImageView;
        public CheckBox mCheckBox;

        /**
         * Resets the cell to no image and unchecked; if the box was checked, the uncheck goes
         * through whatever change listener is attached.
         */
        void clear() {
            System.out.println("clear...");
            mImageView.setImageBitmap(null);
            mCheckBox.setChecked(false);
        }
    }

    /**
     * Implemented by the Context given to the constructor and called after every accepted change
     * to the selection.
     */
    public interface ShowImageSize {
        void updateSizeView();
    }
}
