/*
 * Generic ListView adapter base over a caller-supplied list: the count and the items come straight
 * from beanList. getView asks the subclass's newCellView for a row only when no recycled view is
 * given, then hands that row and the item to configCellView. A null item skips binding, so the row
 * keeps whatever it showed before.
 */
package com.miveren.qixin.subapps.hse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class HseBaseAdapter<T> extends BaseAdapter {

    protected Context mContext = null;
    /**
     * 该List不能为null
     */
    protected List<T> beanList = null;

    public HseBaseAdapter(Context context, List<T> actList) {
        this.mContext = context;
        this.beanList = actList;
    }

    /**
     * The unchecked cast lets callers assign the result to any View subtype. A mismatched type
     * fails with a ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    protected <E> E findViewById(int id, View container) {
        return (E) container.findViewById(id);
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public T getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = newCellView(LayoutInflater.from(mContext));
        }
        T obj = beanList.get(position);
        if (null != obj) {
            configCellView(convertView, obj);
        }

        return convertView;
    }

    protected abstract View newCellView(LayoutInflater listInflater);

    protected abstract void configCellView(View cellView, T itemData);
}
