/*
 * Shows a grid of repeat times, one cell per Long in repeatTimeList. Each time is formatted as
 * text with the hour-minute pattern from the string resources.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miveren.qixin.AppResources;

import java.util.List;

public class RepeatTimeAdapter extends BaseAdapter {

    private Context context;
    private List<Long> repeatTimeList;
    private SingleAlertAdapter.OnItemCheckedChangeListener listener;

    public RepeatTimeAdapter(Context context, List<Long> repeatTimeList){
        this.context = context;
        this.repeatTimeList = repeatTimeList;
    }

    @Override
    public int getCount() {
        return repeatTimeList.size();
    }

    @Override
    public Object getItem(int position) {
        return repeatTimeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepeatTimeAdapter.ViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.mission_repeat_time_grid_item,null);
            holder = new RepeatTimeAdapter.ViewHolder();
            holder.tvRepeatTime = convertView.findViewById(AppResources.IdRes2.tv_repeat_time);
            convertView.setTag(holder);
        }else{
            holder = (RepeatTimeAdapter.ViewHolder) convertView.getTag();
        }

        long time = repeatTimeList.get(position);
        // Eight hours (8*60*60*1000 = 28,800,000 ms) are subtracted before DateFormat formats the
        // value in the device time zone. For example, a stored 32,400,000 is formatted as
        // 3,600,000 ms. The list value itself is left unchanged.
        CharSequence timeString = DateFormat.format(context.getResources().getString(AppResources.StringRes.mission_format_hour_minute), time-8 * 60 * 60 * 1000);
        holder.tvRepeatTime.setText(timeString.toString());

        return convertView;
    }

    public class ViewHolder{
        public TextView tvRepeatTime;
    }
}
