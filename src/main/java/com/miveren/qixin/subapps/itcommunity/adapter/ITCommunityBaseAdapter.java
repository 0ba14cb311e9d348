/*
 * Generic list adapter backed by a list it shares with its owner: rows come from beanList, and
 * subclasses inflate a cell in newCellView and fill it in configCellView.
 */
package com.miveren.qixin.subapps.itcommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ITCommunityBaseAdapter<T> extends BaseAdapter {
	protected List<T> beanList = null;
	protected Context mContext = null;

	public ITCommunityBaseAdapter(Context mContext, List<T> beanList) {
		this.mContext = mContext;
		// Keeps the caller's list reference, so items the owner adds or clears show up after
		// notifyDataSetChanged.
		this.beanList = beanList;
	}

	protected abstract void configCellView(View convertView, T bean);

	@SuppressWarnings("unchecked")
	protected <E> E findViewById(int id, View convertView) {
		return (E) convertView.findViewById(id);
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
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		if (convertView == null)
			convertView = newCellView(LayoutInflater.from(mContext));
		T bean = beanList.get(index);
		// A null entry skips configCellView, leaving a recycled cell showing whatever it last
		// held.
		if (bean != null)
			configCellView(convertView, bean);
		return convertView;
	}

	protected abstract View newCellView(LayoutInflater layoutInflater);
}
