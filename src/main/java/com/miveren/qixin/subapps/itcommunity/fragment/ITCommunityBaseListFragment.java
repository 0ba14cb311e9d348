/*
 * Fragment counterpart of the paged list screen: once the view exists, it wires the XListView and
 * adapter and starts a load on a new thread through startLoadData. Here currPage starts at 1, and
 * onLoadMore advances it before the load rather than when results arrive. reloadData appends
 * results without touching paging. isRefreshing, cleared only in closeProgressDialog, keeps loads
 * from overlapping.
 */
package com.miveren.qixin.subapps.itcommunity.fragment;

import android.os.Bundle;
import android.view.View;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.widget.xlistview.XListView;
import com.miveren.qixin.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public abstract class ITCommunityBaseListFragment<T> extends ITCommunityBasePagerFragment implements XListView.IXListViewListener {
	protected List<T> beanList = new ArrayList();
	protected XListView listView = null;
	protected ITCommunityBaseAdapter<T> adapter = null;
	protected int currPage = 1;
	protected int lastFeedID = 0;
	protected int pageSize = 20;
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	public boolean needRefresh = false;
	protected boolean alwaysNeedRefresh = false;
	protected boolean isRefreshing = false;
	public String minId = "0";
	/**
	 * currPage and lastFeedID are read when the thread runs.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			startLoadData(currPage, lastFeedID);
		}
	};

	private void loadData() {
		if (!isRefreshing) {
			isRefreshing = true;
			new Thread(runnable).start();
			if (!isLoadMore && !isRefresh)
				showProgressDialog();
			else {
				isLoadMore = false;
				isRefresh = false;
			}
		}

	}

	protected abstract ITCommunityBaseAdapter<T> createAdapter(List<T> beanList);

	@Override
	public void closeProgressDialog() {
		super.closeProgressDialog();
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(DateUtils2.format("yyyy-MM-dd    HH:mm:ss"));
		isRefreshing = false;
	}

	protected XListView getListView(View view) {
		return view.findViewById(AppResources.IdRes2.listview);
	}

	@Override
	public void onLoadMore() {
		// The page number advances here, only when no other load is running.
		if (isRefreshing)
			return;
		currPage++;
		isLoadMore = true;
		loadData();
	}

	@Override
	public void onRefresh() {
		if (isRefreshing)
			return;
		currPage = 1;
		lastFeedID = 0;
		// The list is cleared before the load thread starts, so the new results never join the old
		// items.
		beanList.clear();
		adapter.notifyDataSetChanged();
		isRefresh = true;
		loadData();
		needRefresh = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With alwaysNeedRefresh the list reloads on every resume; needRefresh reloads once,
		// because onRefresh clears it after starting the load.
		if (alwaysNeedRefresh || needRefresh) {
			onRefresh();
		}
	}

	public void onStopRefreshOrLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Stops both indicators and sets the refresh label from a string resource, but leaves
		// isRefreshing set, so it does not end a load.
		listView.setRefreshTime(RuixinApp.getContext().getString(
				AppResources.StringRes.ganggang));
	}


	@Override
	public void onViewCreated(View view, Bundle bundle) {
		listView = getListView(view);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = createAdapter(beanList);
		listView.setAdapter(adapter);
		listView.setRefreshTime(DateUtils2.format("yyyy-MM-dd    HH:mm:ss"));
		// The first load shows the progress dialog because neither gesture flag is set; it asks
		// for page 1 with lastFeedID 0.
		loadData();
	}

	protected abstract void startLoadData(int currPage, int lastFeedID);

	protected void reloadData(final List<T> loadList) {
		if (loadList != null) {
			handler.post(new Runnable() {
				public void run() {
					beanList.addAll(loadList);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
