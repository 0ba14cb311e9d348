/*
 * A ListView adapter that shows the name of each PubSubMenu in a single-text row, reusing recycled
 * rows through a ViewHolder kept in the view's tag.
 */
package com.miveren.qixin.subapps.pubsub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.pubsub.entities.PubSubMenu;

import java.util.List;

public class PubSubMenuListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Held by reference, so edits to the caller's list appear only after notifyDataSetChanged.
	 */
	private List<PubSubMenu> data;

	public PubSubMenuListAdapter(Context context,List<PubSubMenu> data){
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		PubSubMenu menu = data.get(position);
		ViewHolder viewHolder = null;
		// A new row is inflated only when none is recycled; otherwise the cached holder avoids a
		// second findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(AppResources.layout.pubsub_twomenu_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.showname = convertView.findViewById(AppResources.id.showMenuName);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.showname.setText(menu.getName());
		return convertView;
	}

	private class ViewHolder{
		TextView showname;
	}
}
