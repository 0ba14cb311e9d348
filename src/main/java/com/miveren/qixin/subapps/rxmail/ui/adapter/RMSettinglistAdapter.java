/*
 * Shows one account name per RMDBAccountConfig row, reusing convertView through an
 * RMSettingListViewHolder stored as its tag.
 */
package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;

import java.util.List;

public class RMSettinglistAdapter extends BaseAdapter {
    private List<RMDBAccountConfig> list = null;
    private Context context;
    private LayoutInflater inflater = null;

    public RMSettinglistAdapter(Context context, List<RMDBAccountConfig> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * A null config entry skips setText, so the row keeps the text it already had. That is the
     * layout's initial text for a fresh view, or a previous account's name for a reused one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        final RMSettingListViewHolder mHolder;
        if (convertView == null) {
            mView = inflater.inflate(AppResources.LayoutRes2.rm_activity_setting_list_item, null);
            mHolder = new RMSettingListViewHolder();
            mHolder.RmAccount = mView.findViewById(AppResources.IdRes2.rm_account_textview);

            mView.setTag(mHolder);
        } else {
            mView = convertView;
            mHolder = (RMSettingListViewHolder) mView.getTag();
        }

        if (list.get(position) != null) {
            mHolder.RmAccount.setText(list.get(position).getAccountName());
        }

        return mView;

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


    /**
     * Holder for the single account TextView. It is kept as the row view's tag so a reused row
     * skips findViewById.
     */
    public final class RMSettingListViewHolder {
        public TextView RmAccount;
    }

}
