/*
 * Fills a ListView with mission activity entries, one MissionMember per row, showing each entry's
 * info text and, when present, its completion time. Row views are recycled through a ViewHolder
 * kept in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.db.MissionMember;

import java.util.List;

public class MissionDynamicAdapter extends BaseAdapter {
    private List<MissionMember> dynamicList;
    private Context context;

    public MissionDynamicAdapter(Context context, List<MissionMember> dynamicList){
        this.context = context;
        this.dynamicList = dynamicList;
    }
    @Override
    public int getCount() {
        return dynamicList.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context)
                    .inflate(AppResources.LayoutRes2.mission_detail_dynamic_list_item,null);
            holder = new ViewHolder();
            holder.tvUserName= convertView.findViewById(AppResources.IdRes2.tv_username);
            holder.tvInfo = convertView.findViewById(AppResources.IdRes2.tv_info);
            holder.tvTime = convertView.findViewById(AppResources.IdRes2.tv_time);
            holder.ivIcon = convertView.findViewById(AppResources.IdRes2.iv_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        MissionMember missionMember = dynamicList.get(position);
        holder.tvInfo.setText(missionMember.getComplete_info());
        // A completion time of -1 marks an entry with no time and hides the time view; any other
        // value is formatted as epoch milliseconds with the mission date-time pattern resource.
        if(missionMember.getComplete_time() != -1L){
            String completeTime = DateFormat.format(context.getResources()
                    .getString(AppResources.StringRes.mission_format_year_month_day_hour_minute)
                    ,missionMember.getComplete_time()).toString();
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(completeTime);
        }else{
            // Visibility is set on both branches because a recycled row may still carry the state
            // of the entry it showed before.
            holder.tvTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder{
       public TextView tvUserName,tvInfo,tvTime;
       public ImageView ivIcon;
    }
}
