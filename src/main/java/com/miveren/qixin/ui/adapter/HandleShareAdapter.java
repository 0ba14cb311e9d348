/*
 * Lists share targets in a ListView, one row per ShareBean, showing its icon resource and name.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.service.aidl.bean.ShareBean;

import java.util.List;

/**
 * desc   : 分享适配器
 */
public class HandleShareAdapter extends BaseAdapter {
    private List<ShareBean> mList;
    private Context context;

    public HandleShareAdapter(Context context, List<ShareBean> mList){
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so rows are not reused. It is inflated with
        // parent's context rather than the stored one.
        convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes2.activity_handle_share_item, null);
        ImageView img = convertView.findViewById(AppResources.IdRes2.share_titlehead_img);
        TextView name = convertView.findViewById(AppResources.IdRes2.share_name);
        img.setImageResource(mList.get(position).getIcon());
        name.setText(mList.get(position).getName());
        return convertView;
    }
}
