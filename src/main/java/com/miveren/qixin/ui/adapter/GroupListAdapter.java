/*
 * Lists groups in a ListView. Each row shows the group name, a fixed group avatar, and a divider
 * that depends on whether the row is last. The list passed to the constructor is read directly on
 * each call, so the caller's changes show after the adapter is notified.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.utils.FileUtils3;

import java.util.List;

/**
 * desc   : 群聊分组适配器
 */

public class GroupListAdapter extends BaseAdapter {

    private List<GroupInfo> map;
    private Context mContext;
    private LayoutInflater mInflater;

    public GroupListAdapter(Context context, List<GroupInfo> map) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.map = map;
    }

    @Override
    public int getCount() {
        return map.size();
    }

    @Override
    public GroupInfo getItem(int position) {
        return map.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are stable only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(AppResources.LayoutRes2.ui_group_created_list_item, null);
        TextView nameText = view.findViewById(AppResources.IdRes2.qixin_list_item_name_text);
        View viewShort = view.findViewById(AppResources.IdRes2.divider_short_line);
        View viewLong = view.findViewById(AppResources.IdRes2.divider_long_line);
        SimpleDraweeView userHeadImg = view.findViewById(AppResources.IdRes2.qixin_list_item_userhead_img);
        holder.nameText = nameText;
        holder.dividerShortLine = viewShort;
        holder.dividerLongLine = viewLong;
        holder.qixinListItemUserheadImg = userHeadImg;
        view.setTag(holder);
        holder = (ViewHolder) view.getTag();
        holder.nameText.setText(map.get(position).getGroup_name());
        holder.qixinListItemUserheadImg.setImageURI(FileUtils3.toUri(AppResources.DrawableRes2.common_group_avatar));

        // Only the last row gets the long divider and all others the short one. With three groups,
        // positions 0 and 1 show the short line and position 2 the long line.
        if (position == map.size() - 1) {
            holder.dividerShortLine.setVisibility(View.GONE);
            holder.dividerLongLine.setVisibility(View.VISIBLE);
        } else {
            holder.dividerShortLine.setVisibility(View.VISIBLE);
            holder.dividerLongLine.setVisibility(View.GONE);
        }
        return view;
    }


    private class ViewHolder {
        TextView nameText;
        SimpleDraweeView qixinListItemUserheadImg;
        View dividerShortLine;
        View dividerLongLine;
    }

}
