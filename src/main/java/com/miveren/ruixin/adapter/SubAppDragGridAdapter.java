package com.miveren.ruixin.adapter;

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
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.ruixin.activity.SubAppManageActivity;

import java.io.Serializable;
import java.util.List;

public class SubAppDragGridAdapter extends BaseAdapter implements DragAdapterInterface {

    private List<SubApplication> subApps;
    // 是否处于编辑模式中
    private boolean editMode = false;
    private List<SubApplication> selectedApps ;
    private SubAppManageActivity activity;

    public SubAppDragGridAdapter(SubAppManageActivity activity, List<SubApplication> subApps, List<SubApplication> selectedApps){
        this.activity = activity;
        this.subApps = subApps;
        this.selectedApps = selectedApps;
    }

    public void exitEditMode(){
        editMode = false;
        notifyDataSetChanged();
    }

    public void iterateSubApps(){
        for (SubApplication subApp: subApps) {
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setSubApps(List<SubApplication> subapps){
        subApps.clear();
        subApps.addAll(subapps);
    }

    public void enterEditMode(){
        editMode = true;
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
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        ViewHolder2 holder;
        final SubApplication application = subApps.get(position);
        if (mView == null) {
            holder = new ViewHolder2();
            mView = LayoutInflater.from(activity).inflate(R.layout.item_drag_grid_manager, null);
            holder.deleteIcon = mView.findViewById(R.id.delete_img);
            holder.nameView = mView.findViewById(R.id.name_tv);
            holder.itemContainer = mView.findViewById(R.id.item_container);
            holder.iconView = mView.findViewById(R.id.iv_icon);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder2) mView.getTag();
        }

        if(editMode){
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }else{
            holder.deleteIcon.setVisibility(View.GONE);
        }

        if(selectedApps.contains(application)){
            holder.deleteIcon.setBackgroundResource(R.drawable.common_grid_item_del);
        }else{
            holder.deleteIcon.setBackgroundResource(R.drawable.common_grid_item_add);
        }

        holder.itemContainer.setOnClickListener(v -> {
            if (SubAppManageActivity.getMySubAppsSize() == 10) {
                RFToast.show(activity, activity.getString(R.string.sub_app_add_tip));
            }else{
                activity.addMySubApp(application);
            }
        });

        holder.nameView.setText(application.getSubAppName());
        holder.iconView.setImageURI(application.getSubAppIcon());
        holder.itemContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        return mView;
    }


    class ViewHolder2 {
        public ImageView deleteIcon;
        public TextView nameView;
        public View itemContainer;
        public SimpleDraweeView iconView;
    }

    @Override
    public void reOrder(int draggedIndex, int destIndex) {
        if (destIndex < subApps.size()) {
            SubApplication item = subApps.remove(draggedIndex);
            subApps.add(destIndex, item);
            PreferenceHelper.getInstance("mySubappTemp").put("mySubappTemp", (Serializable) subApps);
            notifyDataSetChanged();
        }
    }
}
