/*
 * Feeds a plain list with one code-built TextView per organisation name: getView creates and
 * styles a TextView only when none is recycled, then sets the name at that position.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a contact card's extended organisations, one organisation name per row.
 */
public class UserOrganizationAdapter extends BaseAdapter {

    private final List<String> orgList;
    private final Context context;

    public UserOrganizationAdapter(List<String> orgList, Context context) {
        this.orgList = orgList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orgList == null ? 0 : orgList.size();
    }

    @Override
    public Object getItem(int position) {
        return orgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view can be cast directly because every row this adapter creates is a bare
        // TextView.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // Adds 8dp of padding above and below each name, in pixels, with no horizontal
            // padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            row.setPadding(0, padding, 0, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        row.setText(orgList.get(position));
        return row;
    }
}
