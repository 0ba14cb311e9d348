/*
 * Lists mail account configs, one TextView per row, reusing convertView through a tagged holder.
 * mFlag picks the text: 1 builds a mailbox label from the address, 2 shows the account name
 * unchanged.
 */
package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;

import java.util.List;

public class RMMultipleMainAdapter extends BaseAdapter {

    private Context mContext;
    private List<RMDBAccountConfig> mList;
    private int mFlag;

    private LayoutInflater mInflater;

    public RMMultipleMainAdapter(Context context, List<RMDBAccountConfig> list, int flag) {
        mContext = context;
        mList = list;
        mFlag = flag;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.rm_multiple_item, parent, false);
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mFlag == 1) {
            String title = mList.get(position).getAccountName();

            String name = title.split("@")[0];
            String company = title.split("@")[1].split("\\.")[0];
            holder.title.setText(name + "/" + company + "收件箱");
        } else if (mFlag == 2) {
            holder.title.setText(mList.get(position).getAccountName());
        }

        return convertView;
    }

    static class ViewHolder {
        TextView title;
    }
}
