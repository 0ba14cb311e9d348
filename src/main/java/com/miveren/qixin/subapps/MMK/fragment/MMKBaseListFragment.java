/*
 * Abstract paging list fragment for an XListView: subclasses supply the adapter and the fetch, and
 * this class decides when fetches happen. onViewCreated wires the list, wraps beanList in the
 * adapter and starts the first load. Pull-to-refresh resets to page 1 and clears beanList, while
 * load-more advances currPage. loadData runs startLoadData on a new thread, guarded by
 * isRefreshing so one fetch runs at a time. closeProgressDialog clears that flag, so it must be
 * called when each fetch ends or later loads are skipped.
 */
package com.miveren.qixin.subapps.MMK.fragment;

import android.os.Bundle;
import android.view.View;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.hse.adapter.HseListAdapter;
import com.miveren.qixin.subapps.itcommunity.fragment.ITCommunityBasePagerFragment;
import com.miveren.qixin.ui.widget.xlistview.XListView;
import com.miveren.qixin.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 免免看的ListFragment父类
 * 
 */
public  abstract class MMKBaseListFragment<T> extends ITCommunityBasePagerFragment implements XListView.IXListViewListener{
	//列表数据
	protected List<T> beanList = new ArrayList<T>();
	protected XListView listView = null;
	protected HseListAdapter adapter = null;
	protected int currPage = 1;
	protected int lastFeedID = 0;
	protected int pageSize = 20;
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	
	/**
	 * Set from outside to request one refresh on the next onResume; onRefresh clears it again.
	 */
	public boolean needRefresh = false;
	
	/**每次重新填充页面时都需要重新加载数据*/
	protected boolean alwaysNeedRefresh = false;
	
	protected boolean isRefreshing = false;
	
	protected abstract HseListAdapter createAdapter(List<T> list);
	protected abstract  void startLoadData(int page, int lastFeedID);
	public String minId = "0";
	/**
	 * 创建线程加载数据
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reads currPage and lastFeedID when the thread runs, not when this Runnable was
			// created.
			MMKBaseListFragment.this.startLoadData(MMKBaseListFragment.this.currPage,lastFeedID);
		}
	};
	
	@Override
	public void closeProgressDialog(){
		super.closeProgressDialog();
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(DateUtils2.formatCurrentTime("yyyy-MM-dd    HH:mm:ss"));
       	
		isRefreshing = false;
	}


	/**
	 * 加载数据
	 */
	private void loadData(){
		// A call made while a fetch is in flight is dropped, not queued.
		if(!isRefreshing){
			isRefreshing = true;
			//创建线程加载数据
			new Thread(runnable).start();
			if (isLoadMore == true || isRefresh == true ){
				//下拉刷新与上拉加载如果执行到这里都置为false
				isLoadMore = false;
				isRefresh = false;
			}
		}
	}
	
	
	/**
	 * 获取listView
	 */
	protected XListView getListView(View layout){
		return layout.findViewById(AppResources.IdRes2.listview);
	}
	/**
	 * 执行加载更多时调用
	 */
	@Override
	public void onLoadMore() {
		currPage++;
		isLoadMore = true;
		loadData();
	}

	/**
	 * 执行刷新数据时调用
	 */
	@Override
	public void onRefresh() {
		currPage=1;
		lastFeedID = 0;
		// The old rows are cleared and the adapter notified before fetching, so results appended
		// later start from an empty page 1.
		beanList.clear();
		adapter.notifyDataSetChanged();
		isRefresh = true;
		loadData();
		needRefresh = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (alwaysNeedRefresh || needRefresh) {
			this.onRefresh();
		}
	}
	
	/**
	 * Only stops the indicators; unlike closeProgressDialog, it leaves isRefreshing unchanged.
	 */
	public void onStopRefreshOrLoad(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getResources().getString(AppResources.StringRes.ganggang));
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = getListView(view);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = createAdapter(beanList);
		listView.setAdapter(adapter);
		listView.setRefreshTime(DateUtils2.formatCurrentTime("yyyy-MM-dd    HH:mm:ss"));
		loadData();
	}
	
	/**
	 * 重新填充数据
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	protected void reloadData(final List<T> list) {
		// Appends rather than replaces, so a refresh relies on onRefresh having cleared beanList
		// first; a null list is ignored.
		if (list != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					beanList.addAll(list);
					
					adapter.notifyDataSetChanged();
				}
			});
		}
	
	}
}
