/*
 * Grid adapter over the user's pinned sub-apps, shown in the order of the list it was given.
 * editMode only changes whether each cell shows its delete mark, and each switch redraws every
 * cell. reOrder moves an item within that same list and then stores the whole list under
 * "mySubappTemp".
 */
package com.miveren.ruixin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.ui.widget.drag.DragAdapterInterface;
import com.miveren.rfutils.utils.PreferenceHelper;

import java.io.Serializable;
import java.util.List;

/**
 * The user's pinned sub-apps on the manage screen. In edit mode each cell shows a delete mark;
 * dragging reorders the list and stages it under "mySubappTemp". Taps are handled by the grid.
 */
public class MyAppsAdapter extends BaseAdapter implements DragAdapterInterface {

    private final Activity activity;
    /**
     * Not copied: reOrder changes the caller's list in place.
     */
    private final List<SubApplication> subApps;
    // 是否处于编辑模式中
    private boolean editMode = false;

    public MyAppsAdapter(Activity activity, List<SubApplication> subApps) {
        this.activity = activity;
        this.subApps = subApps;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void enterEditMode() {
        editMode = true;
        // notifyDataSetChanged makes getView run again for each cell, which shows or hides the
        // delete marks.
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subApps.size();
    }

    @Override
    public Object getItem(int position) {
        return subApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever reOrder moves an item.
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        ViewHolder holder;
        if (mView == null) {
            holder = new ViewHolder();
            mView = LayoutInflater.from(activity).inflate(R.layout.item_drag_grid_manager, null);
            holder.deleteIcon = mView.findViewById(R.id.delete_img);
            holder.nameView = mView.findViewById(R.id.name_tv);
            holder.itemContainer = mView.findViewById(R.id.item_container);
            holder.iconView = mView.findViewById(R.id.iv_icon);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }
        SubApplication application = subApps.get(position);
        // The delete mark is shown only in edit mode; recycled cells are reset here each time.
        holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.deleteIcon.setBackgroundResource(R.drawable.common_grid_item_del);
        holder.nameView.setText(application.getSubAppName());
        holder.iconView.setImageURI(application.getSubAppIcon());
        holder.itemContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        return mView;
    }

    class ViewHolder {
        ImageView deleteIcon;
        TextView nameView;
        View itemContainer;
        SimpleDraweeView iconView;
    }

    @Override
    public void reOrder(int draggedIndex, int destIndex) {
        // Remove then insert moves the item, e.g. [A,B,C] with reOrder(0,2) gives [B,C] and then
        // [B,C,A]. A destIndex equal to or beyond the size is ignored.
        if (destIndex < subApps.size()) {
            SubApplication item = subApps.remove(draggedIndex);
            subApps.add(destIndex, item);
            // The cast throws unless the list's own class is Serializable, which ArrayList is. The
            // preference name and the key are both "mySubappTemp".
            PreferenceHelper.getInstance("mySubappTemp").put("mySubappTemp", (Serializable) subApps);
            notifyDataSetChanged();
        }
    }
}
