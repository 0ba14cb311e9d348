/*
 * Supplies one row view per string for a dialog's list, writing the string into the white item
 * layout's text view and choosing a background selector from the row's place in the list. The list
 * view asks getCount for the row total and getView for each row; the list and context given to the
 * constructor are kept and read on every call.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miveren.qixin.AppResources;

import java.util.List;

public class RFListDialogAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;

    public RFListDialogAdapter(Context context, List<String> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes2.listview_dialog_item_white, null);
        TextView textView = convertView.findViewById(AppResources.IdRes2.listview_dialog_item_text);
        textView.setText(mList.get(position));
        // With two or more rows, position 0 takes the top selector, the last position takes the
        // bottom one and every row between takes the normal one; a one-row list takes the single
        // selector instead, so its only row is never treated as both top and bottom.
        if(mList.size()>1){
            if(position==0){
                convertView.setBackground(mContext.getResources().getDrawable(AppResources.DrawableRes2.selector_dialog_item_top));
            }else if(position==mList.size()-1){
                convertView.setBackground(mContext.getResources().getDrawable(AppResources.DrawableRes2.selector_dialog_item_bottom));
            }else{
                convertView.setBackground(mContext.getResources().getDrawable(AppResources.DrawableRes2.selector_dialog_item_normal));
            }

        }else{
            convertView.setBackground(mContext.getResources().getDrawable(AppResources.DrawableRes2.selector_dialog_item_single));
        }
        return convertView;
    }
}
