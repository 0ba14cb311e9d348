/*
 * Backs the drag-to-reorder grid in the sub-app management activity: each cell shows an app name
 * and, in edit mode, a delete icon. setEdit and endEdit switch the mode and refresh. reOrder,
 * called through DragAdapterInterface, moves one entry and saves the whole list to preferences
 * under "mySubappTemp". The list passed in is shared with the caller.
 */
package com.miveren.qixin.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.ui.activity.SubappManageActivity;
import com.miveren.qixin.ui.widget.drag.DragAdapterInterface;
import com.miveren.rfutils.utils.PreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MySubAppAdapter extends BaseAdapter implements DragAdapterInterface {


    private List<SubApplication> datas = new ArrayList<SubApplication>();
    private SubappManageActivity activity;
    /**
     * Read by getView on each bind; only setEdit and endEdit change it, and each refreshes
     * afterward.
     */
    private boolean IsEdit = false;

    public MySubAppAdapter(SubappManageActivity activity, List<SubApplication> list) {
        this.activity = activity;
        datas = list;
    }

    public void endEdit() {
        IsEdit = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void getDatas() {
        for (SubApplication data : datas) {
        }
    }

    public boolean getEditStatue() {
        return IsEdit;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = null;
        SubApplication data = datas.get(position);
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_drag_grid, null);
            holder.deleteImg = view.findViewById(R.id.delete_img);
            holder.nameTv = view.findViewById(R.id.name_tv);
            holder.container = view.findViewById(R.id.item_container);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }
        // Both states are set on each bind because a recycled cell may still show the other state.
        if (this.IsEdit) {
            holder.deleteImg.setVisibility(View.VISIBLE);
        }else {
            holder.deleteImg.setVisibility(View.GONE);
        }
        holder.nameTv.setText(data.getSubAppName());
        // Reset to opaque white on each bind, so any colour a recycled cell carried is replaced.
        holder.container.setBackgroundColor(0xFFFFFFFF);
        return view;
    }

    @Override
    public void reOrder(int from, int to) {
        // Example with [A,B,C,D], from 0 to 2: removing A gives [B,C,D], then inserting at 2 gives
        // [B,C,A,D]. The check uses the size before removal, so a target index at or past the end
        // leaves the list unchanged.
        if (to < datas.size()) {
            SubApplication data = datas.remove(from);
            datas.add(to, data);
            // The cast needs the runtime list to be Serializable; the whole list after the move is
            // saved, not just the moved entry.
            PreferenceHelper.getInstance("mySubappTemp").put("mySubappTemp", (Serializable) datas);
            notifyDataSetChanged();
        }
    }

    public void setDatas(List<SubApplication> list) {
        // Clears and refills the list given at construction, so a caller holding it sees the new
        // contents; nothing is refreshed here.
        datas.clear();
        datas.addAll(list);
    }

    public void setEdit() {
        this.IsEdit = true;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        public View container;
        public ImageView deleteImg;
        public TextView nameTv;
    }
}
