/*
 * Lists alerts, showing each one's name, its formatted time and an on/off check box. Check box
 * taps are forwarded to an OnItemCheckedChangeListener, a type the repeat adapters also declare.
 * setOnItemCheckedChangeListener must be called before any check box can be tapped, because the
 * click handler calls the listener without a null check.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.db.SingleAlertEntity;

import java.util.List;

public class SingleAlertAdapter extends BaseAdapter {

    private Context context;
    private List<SingleAlertEntity> alertList;
    private OnItemCheckedChangeListener listener;

    public SingleAlertAdapter(Context context, List<SingleAlertEntity> alertList){
        this.context = context;
        this.alertList = alertList;
    }

    @Override
    public int getCount() {
        return alertList.size();
    }

    @Override
    public Object getItem(int position) {
        return alertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.mission_single_alert_list_item,null);
            holder = new ViewHolder();
            holder.tvSingleAlertName = convertView.findViewById(AppResources.IdRes2.tv_single_name);
            holder.tvSingleAlertTime = convertView.findViewById(AppResources.IdRes2.tv_single_time);
            holder.checkBox = convertView.findViewById(AppResources.IdRes2.cb_single_is_alert);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        SingleAlertEntity entity = alertList.get(position);
        // The checked state is taken from the entity on every bind, overwriting whatever a
        // recycled row showed.
        holder.checkBox.setChecked(entity.isIs_alert());
        holder.tvSingleAlertName.setText(entity.getAlert_name());
        // The alert time is formatted with the year-month-day hour-minute pattern. No hour offset
        // is applied, unlike in RepeatTimeAdapter.
        CharSequence alertTime = DateFormat.format(context.getResources().getString(AppResources.StringRes.mission_format_year_month_day_hour_minute), entity.getAlert_time());
        holder.tvSingleAlertTime.setText(alertTime.toString());

        // A new click listener replaces the old one on every bind, so position is always the
        // current row. isSelect is the entity's stored flag, which this adapter does not change.
        // It therefore reports the state before the tap, while the CheckBox has already toggled
        // itself.
        holder.checkBox.setOnClickListener((v) -> listener.onItemCheckChanged(position,v,alertList.get(position).isIs_alert()));
        return convertView;
    }

    public class ViewHolder{
        public TextView tvSingleAlertName;
        public TextView tvSingleAlertTime;
        public CheckBox checkBox;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener){
        this.listener = listener;
    }

    public interface OnItemCheckedChangeListener{
        void onItemCheckChanged(int position, View view, boolean isSelect);
    }
}
