/*
 * Lists mail accounts for choosing a default and marks one row with a chosen indicator. The marked
 * row starts as the account whose default flag is 1 and can be moved with setSelectedPosition.
 * Rows show the full account name.
 */
package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;

import java.util.List;

public class RMDefaultAccountListAdapter extends BaseAdapter {
	private List<RMDBAccountConfig> list = null;
	private Context context;
	private LayoutInflater inflater = null;
	// 用来控制选中标记的显示
	private int selectedPosition = -1;
	
	public RMDefaultAccountListAdapter(Context context, List<RMDBAccountConfig> list) {
		this.context = context;
		this.list = list;
		// 首次进页面，保存选中状态
		for (int i = 0; i < list.size(); i++) {
			int defaultint = list.get(i).getIsDefault();
			if (defaultint == 1) {
				selectedPosition = i;
			}
		}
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
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		RMSettingListViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(AppResources.LayoutRes2.rm_activity_default_account_list_item, null);
			holder = new RMSettingListViewHolder();
			holder.RmAccount = convertView.findViewById(AppResources.IdRes2.rm_account_type_textview);
			holder.RmChosenOne = convertView.findViewById(AppResources.IdRes2.rm_default_chosen_one);
			convertView.setTag(holder);
		} else {
			holder = (RMSettingListViewHolder) convertView.getTag();
		}

		RMDBAccountConfig config = list.get(position);
		String item = config.getAccountName();
		int dotIndex = item.indexOf(".", item.indexOf("@") + 1);
		String name = dotIndex >= 0 ? item.substring(item.indexOf("@") + 1, dotIndex) : item.substring(item.indexOf("@") + 1);
		holder.RmAccount.setText(item);
		// Only the row equal to selectedPosition shows the mark. Every other row hides it with
		// GONE, which also resets recycled rows.
		if (selectedPosition == position) {
			holder.RmChosenOne.setVisibility(View.VISIBLE);
		} else {
			holder.RmChosenOne.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final class RMSettingListViewHolder {
		public TextView RmAccount;
		public ImageView RmChosenOne;
	}

	/** 改变选中状态 */
	public void setSelectedPosition(int position) {
		// Does not redraw by itself; the caller has to refresh the list, e.g. with
		// notifyDataSetChanged, for the mark to move.
		selectedPosition = position;
	}
}
