/*
 * Renders each Paper as a list row with its title, a state label and its formatted end time.
 * getView inflates a new row on every call and reads the bean straight from beanList, so the empty
 * newCellView and configCellView overrides take no part in drawing.
 */
package com.miveren.qixin.subapps.paper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class PaperAdapter extends ITCommunityBaseAdapter<Paper> {
    private Context mContext;

    public PaperAdapter(Context context, List<Paper> beanList) {
        super(context, beanList);
        this.mContext = context;
    }

    @SuppressLint({"SimpleDateFormat"})
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(this.mContext);
        convertView = mInflater.inflate(AppResources.LayoutRes2.paper_listitem, (ViewGroup)null);
        TextView tvTitle = convertView.findViewById(AppResources.IdRes2.paper_listitem_title);
        TextView tvTime = convertView.findViewById(AppResources.IdRes2.paper_listitem_time);
        TextView tvState = convertView.findViewById(AppResources.IdRes2.paper_listitem_state);
        // States 0, 1, 3 and 4 map to four string resources; any other value, such as 2, leaves
        // the state view with the layout's own text.
        if (this.beanList.get(position).getState() == 0) {
            tvState.setText(this.mContext.getResources().getString(AppResources.StringRes.weitishen));
        } else if (this.beanList.get(position).getState() == 1) {
            tvState.setText(this.mContext.getResources().getString(AppResources.StringRes.daishenpi));
        } else if (this.beanList.get(position).getState() == 3) {
            tvState.setText(this.mContext.getResources().getString(AppResources.StringRes.yijieshu));
        } else if (this.beanList.get(position).getState() == 4) {
            tvState.setText(this.mContext.getResources().getString(AppResources.StringRes.weitongguo));
        }

        tvTitle.setText(this.beanList.get(position).getPaperName());
        // endTime must be a decimal count of epoch milliseconds, since Long.valueOf throws
        // NumberFormatException otherwise; for example 60000 shows one minute past the epoch in
        // the device time zone.
        tvTime.setText("结束时间: " + (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(Long.valueOf(this.beanList.get(position).getEndTime())));
        return convertView;
    }

    public long getItemId(int position) {
        // Row id equals the row position.
        return (long)position;
    }

    protected View newCellView(LayoutInflater factory) {
        return null;
    }

    protected void configCellView(View cellView, Paper bean) {
    }
}
