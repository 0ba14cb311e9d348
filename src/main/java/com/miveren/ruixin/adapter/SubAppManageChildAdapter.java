package com.miveren.ruixin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.model.SubAppManageEntity;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.ruixin.activity.SubAppManageActivity;

import java.util.List;

public class SubAppManageChildAdapter extends BaseAdapter {

    private SubAppManageActivity activity;
    private List<SubAppManageEntity> entities;
    private boolean editable = false;


    public SubAppManageChildAdapter(SubAppManageActivity activity, List<SubAppManageEntity> entities, boolean editable) {
        this.activity = activity;
        this.entities = entities;
        this.editable = editable;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_drag_grid_manager, null);
            holder = new ViewHolder2();
            holder.nameView = convertView.findViewById(R.id.name_tv);
            holder.deleteIcon = convertView.findViewById(R.id.delete_img);
            holder.itemLayout = convertView.findViewById(R.id.rl_item_child);
            holder.iconView = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        final SubAppManageEntity entity = entities.get(position);
        holder.iconView.setImageURI(entity.getSubAppIconUrl());

        if (editable) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            if (entity.isSelect()) {
                holder.deleteIcon.setBackgroundResource(R.drawable.common_grid_item_del);
            } else {
                holder.deleteIcon.setBackgroundResource(R.drawable.common_grid_item_add);
            }
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }


        holder.itemLayout.setOnClickListener(v -> {
            if (editable) {
                if (entity.isSelect()) {
                    if (SubAppManageActivity.getMySubAppsSize() == 1) {
                        RFToast.show(activity, activity.getString(R.string.sub_app_del_tip));
                    } else {
                        activity.delEntity(entity);
                        entity.setSelect(false);
                    }
                } else {
                    //判断已经添加的数量
                    if (SubAppManageActivity.getMySubAppsSize() == 10) {
                        RFToast.show(activity, activity.getString(R.string.sub_app_add_tip));
                    } else {
                        activity.addEntity(entity);
                    }
                }
            } else {
                //添加防抖处理
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                ISubApplication iSubApplication = SubApplicationManager.getInstance().getISubApplication(entity.getId());
                if (iSubApplication !=  null){
                    iSubApplication.enterSubApplication(activity);
                }
            }
        });
        holder.nameView.setText(entity.getTitle());
        return convertView;
    }

    private class ViewHolder2 {
        private ImageView deleteIcon;
        private TextView nameView;
        private RelativeLayout itemLayout;
        private SimpleDraweeView iconView;
    }
}
