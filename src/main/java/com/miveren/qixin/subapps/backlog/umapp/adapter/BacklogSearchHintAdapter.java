/*
 * Shows each BacklogSearchHint's search text in a list row. Recycled rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.miveren.qixin.subapps.backlog.umapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogSearchHint;

import java.util.List;

public class BacklogSearchHintAdapter extends BaseAdapter{
    /**
     * Used only to create the inflater.
     */
    private Context context;
    private List<BacklogSearchHint> list = null;
    private LayoutInflater inflater = null; // 视图容器

    public BacklogSearchHintAdapter(Context context, List<BacklogSearchHint> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is available. Otherwise its tagged holder
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.LayoutRes2.backlog_search_list_item, null);
            holder = new ViewHolder();
            holder.searchContent = convertView.findViewById(AppResources.IdRes2.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置内容
        holder.searchContent.setText(list.get(position).getSearchContent());
        return convertView;
    }

    private class ViewHolder {
        TextView searchContent;
    }
}
