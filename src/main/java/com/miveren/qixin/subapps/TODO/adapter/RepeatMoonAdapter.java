package com.miveren.qixin.subapps.TODO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.db.RepeatAlertEntity;

import java.util.List;

public class RepeatMoonAdapter extends BaseAdapter {

    private Context context;
    private List<RepeatAlertEntity> repeatAlertList;
    private SingleAlertAdapter.OnItemCheckedChangeListener listener;

    public RepeatMoonAdapter(Context context, List<RepeatAlertEntity> repeatAlertList){
        this.context = context;
        this.repeatAlertList = repeatAlertList;
    }

    @Override
    public int getCount() {
        return repeatAlertList.size();
    }

    @Override
    public Object getItem(int position) {
        return repeatAlertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.mission_repeat_moon_grid_item,null);
            holder = new ViewHolder();
            holder.tvRepeatMoon = convertView.findViewById(AppResources.IdRes2.tv_repeat_moon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with "" turns the day value into a String before it is passed to setText.
        holder.tvRepeatMoon.setText(repeatAlertList.get(position).getDay()+"");

        // Both branches set the text color and the background, so a recycled cell never keeps the
        // previous day's highlight.
        if(repeatAlertList.get(position).isAlert()){
            holder.tvRepeatMoon.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            holder.tvRepeatMoon.setBackgroundResource(AppResources.DrawableRes2.todo_decorate_today);
        }else{
            holder.tvRepeatMoon.setTextColor(context.getResources().getColor(AppResources.Color2.mission_left_text_color));
            holder.tvRepeatMoon.setBackgroundResource(AppResources.DrawableRes2.transparent);
        }

        return convertView;
    }

    public class ViewHolder{
        public TextView tvRepeatMoon;
    }


}
