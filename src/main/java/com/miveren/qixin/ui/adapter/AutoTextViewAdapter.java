/*
 * Feeds string suggestions to an auto-complete style view. Callers fill the public mList, and the
 * filter hands back that same list unchanged whatever text is typed. A non-empty result refreshes
 * the shown rows, while an empty one marks the data invalid. A single filter instance is created
 * on first request and reused after that.
 */
package com.miveren.qixin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;

import java.util.ArrayList;
import java.util.List;

public class AutoTextViewAdapter extends BaseAdapter implements Filterable {

    /**
     * Public so that callers can fill or replace it directly. getCount and getItem treat a null
     * list as empty.
     */
    public List<String> mList;
    private MyFilter mFilter;
    private Context mContext;

    public AutoTextViewAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<String>();
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int arg0) {
        return mList == null ? null : mList.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // Only the inflated layout is reused here. The text view is looked up again on every call.
        if (arg1 == null) {

            arg1 = LayoutInflater.from(mContext).inflate(LayoutRes2.item_spinner_dropdown, null);
        }
        TextView tv = arg1.findViewById(IdRes2.test_tv);
        tv.setText(mList.get(arg0));
        return arg1;
    }

    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The constraint is never read. The result is the whole current list, created empty if
            // it was null, so the count is 0 only when the list is empty.
            if (mList == null) {
                mList = new ArrayList<String>();
            }
            results.values = mList;
            results.count = mList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A count of 0 invalidates the data instead of refreshing it.
            if (results.count > 0) {
                // 通知数据发生了改变
                notifyDataSetChanged();
            } else {
                // 通知数据失效
                notifyDataSetInvalidated();
            }
        }

    }
}
