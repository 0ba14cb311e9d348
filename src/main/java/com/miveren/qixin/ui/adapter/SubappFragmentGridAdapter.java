/*
 * Feeds a grid of sub-applications: each cell's view is inflated from itemLayout only when no
 * recycled view is passed, then filled with the entry's icon URI and name. A tap looks the entry's
 * id up in SubApplicationManager and enters that sub-application with the hosting activity. The
 * list is read on every getCount and getView call, so a list swapped in by setNewData shows once
 * the adapter is told the data changed.
 */
package com.miveren.qixin.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;

import java.util.List;

/**
 * 子应用网格适配器：每格显示子应用图标和名称，点击进入子应用。itemLayout 为每格的布局。
 */
public class SubappFragmentGridAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<SubApplication> list;
    protected int itemLayout;

    public SubappFragmentGridAdapter(Activity activity, List<SubApplication> list, int itemLayout) {
        this.activity = activity;
        this.list = list;
        this.itemLayout = itemLayout;
    }

    /**
     * Only replaces the reference. A null list makes getCount report 0.
     */
    public void setNewData(List<SubApplication> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
        }
        final SubApplication application = list.get(position);
        SimpleDraweeView iconView = convertView.findViewById(AppResources.IdRes2.sub_app_icon);
        TextView titleView = convertView.findViewById(AppResources.IdRes2.sub_app_title);
        iconView.setImageURI(application.getSubAppIcon());
        titleView.setText(application.getSubAppName());
        // The listener is set again on every bind so that a recycled cell opens the entry it now
        // shows. An id with no registered sub-application makes the tap do nothing.
        convertView.setOnClickListener(v -> {
            ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(application.getSubAppId());
            if (subApplication != null) {
                subApplication.enterSubApplication(activity);
            }
        });
        return convertView;
    }
}
