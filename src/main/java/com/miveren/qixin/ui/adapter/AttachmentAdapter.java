/*
 * Supplies list rows for a list of strings, inflating an attachment browser item layout for each.
 * The row's image view is kept in a holder stored on the view's tag. Item ids are simply the
 * positions.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;

import java.util.List;

public class AttachmentAdapter extends BaseAdapter {

    public final class AttaListViewHolder {
        public ImageView image;
    }

    private List<String> list = null;
    private Context context;
    private LayoutInflater inflater = null;

    public AttachmentAdapter(Context context, List<String> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttaListViewHolder viewHolder;
        // With no row to recycle, the layout is inflated and its holder is attached once. Later
        // binds only read the holder back from the tag.
        if (convertView == null) {
            viewHolder = new AttaListViewHolder();
            convertView = inflater.inflate(LayoutRes2.activity_atta_browser_item, null);
            viewHolder.image = convertView.findViewById(IdRes2.attaImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttaListViewHolder) convertView.getTag();
        }
        return convertView;
    }
}
