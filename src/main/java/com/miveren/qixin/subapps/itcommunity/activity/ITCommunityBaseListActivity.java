/*
 * Base for paged list screens: it wires an XListView to an adapter over beanList, then runs each
 * load on a new thread through the subclass's startLoadData, passing the current page and last
 * feed ID. Only one load runs at a time, guarded by isRefreshing, which this class clears only in
 * closeProgressDialog, so a subclass must call that when a load ends or no later load starts.
 * Results come back through addData, which appends on the handler thread.
 */
package com.miveren.qixin.subapps.itcommunity.activity;

import android.os.Bundle;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.widget.xlistview.XListView;
import com.miveren.qixin.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public abstract class ITCommunityBaseListActivity<T> extends ITCommunityBaseActivity implements XListView.IXListViewListener {
    protected List<T> beanList = new ArrayList();
    protected XListView listView = null;
    protected ITCommunityBaseAdapter<T> adapter = null;
    protected int currPage = 0;
    protected int lastFeedID = 0;
    protected int pageSize = 20;
    public String minId = "0";
    public boolean needRefresh = false;
    protected boolean alwaysNeedRefresh = false;
    protected boolean isRefreshing = false;
    private boolean isLoadMore = false;
    private boolean isRefresh = false;
    /**
     * Reads currPage and lastFeedID when the thread runs, not when loadData was called.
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
            // The dialog shows only for loads not started by a pull gesture, such as the first
            // load from onCreate; once their load has started, the gesture flags are reset.
            if (!isLoadMore && !isRefresh)
                showProgressDialog();
            else {
                isLoadMore = false;
                isRefresh = false;
            }
        }

    }

    protected void addData(final List<T> loadList) {
        // The page count advances on the calling thread, even for a null list; starting at 0, the
        // first load asks for page 0, and after addData the next load-more asks for page 1.
        currPage++;
        if (loadList != null) {
            handler.post(new Runnable() {
                public void run() {
                    beanList.addAll(loadList);
                    adapter.notifyDataSetChanged();
                }
            });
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

    protected XListView getListView() {
        return findViewById(AppResources.IdRes2.listview);
    }

    public String getUserName() {
        return RuixinApp.getInstance().getAccountName();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before getListView, which looks the list up in the layout the subclass sets
        // here.
        setContentView();
        listView = getListView();
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime(DateUtils2.format("yyyy-MM-dd    HH:mm:ss"));
        adapter = createAdapter(beanList);
        listView.setAdapter(adapter);
        loadData();
    }

    protected abstract void setContentView();

    protected abstract void startLoadData(int currPage, int lastFeedID);

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        loadData();
    }

    @Override
    public void onRefresh() {
        // A refresh asked for while a load runs is dropped, as loadData drops it, and the list
        // and its paging are kept for that load.
        if (isRefreshing) {
            return;
        }
        currPage = 1;
        lastFeedID = 0;
        minId = "0";
        // Posted rather than run at once, so the clear is queued ahead of any addData post from
        // the load started below and old items stay out of the new list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                beanList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        isRefresh = true;
        loadData();
        needRefresh = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (alwaysNeedRefresh || needRefresh) {
            onRefresh();
        }
    }

    public void onStopRefreshOrLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getResources().getString(AppResources.StringRes.ganggang));
    }
}
