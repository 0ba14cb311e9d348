/*
 * Shows weekday cells for a repeat-reminder grid. Each RepeatAlertEntity is labelled with a name
 * from the week2 string array. The label uses the shape_mission_level_blue color when its alert
 * flag is set, and mission_left_text_color otherwise.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.db.RepeatAlertEntity;

import java.util.List;

public class RepeatWeekAdapter extends BaseAdapter {

    private Context context;
    private List<RepeatAlertEntity> repeatAlertList;
    private SingleAlertAdapter.OnItemCheckedChangeListener listener;

    public RepeatWeekAdapter(Context context, List<RepeatAlertEntity> repeatAlertList){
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
        RepeatWeekAdapter.ViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.mission_repeat_week_grid_item,null);
            holder = new RepeatWeekAdapter.ViewHolder();
            holder.tvRepeatWeek = convertView.findViewById(AppResources.IdRes2.tv_repeat_week);
            convertView.setTag(holder);
        }else{
            holder = (RepeatWeekAdapter.ViewHolder) convertView.getTag();
        }

        // The array is read from resources on every bind, although it is the same for every cell.
        String[] weeks = context.getResources().getStringArray(AppResources.ArrayRes.week2);

        // day is 1-based: day 1 maps to weeks[0] and day 7 to weeks[6]. day must therefore lie
        // between 1 and the array length, or the lookup throws.
        holder.tvRepeatWeek.setText(weeks[repeatAlertList.get(position).getDay()-1]);

        // Only the text color depends on the flag. Setting it in both branches stops a recycled
        // cell from carrying over the old color.
        if(repeatAlertList.get(position).isAlert()){
            holder.tvRepeatWeek.setTextColor(context.getResources().getColor(AppResources.Color2.shape_mission_level_blue));
        }else{
            holder.tvRepeatWeek.setTextColor(context.getResources().getColor(AppResources.Color2.mission_left_text_color));
        }

        return convertView;
    }

    public class ViewHolder{
        public TextView tvRepeatWeek;
    }
}
