/*
 * Generic paged list screen: onCreate wires an XListView to an adapter over beanList and starts
 * the first load, and pull-to-refresh and pull-to-load-more re-enter loadData, which runs the
 * subclass's startLoadData on a new thread. isRefreshing blocks overlapping loads and is cleared
 * only by closeProgressDialog, so each startLoadData must lead to that call or no further load can
 * start. Results come back through addData, which appends on the main thread.
 */
package com.miveren.qixin.subapps.paper;

import android.os.Bundle;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.widget.xlistview.XListView;
import com.miveren.qixin.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerBaseListActivity<T> extends PagerBaseActivity implements XListView.IXListViewListener {
    /**
     * Shared by the adapter and the background loads; it is changed only inside runnables posted
     * to the handler, so every change happens on the main thread.
     */
    protected List<T> beanList = new ArrayList();
    protected XListView listView = null;
    protected ITCommunityBaseAdapter<T> adapter = null;
    protected int currPage = 0;
    protected int lastFeedID = 0;
    protected int pageSize = 20;
    public boolean needRefresh = false;
    protected boolean alwaysNeedRefresh = false;
    protected boolean isRefreshing = false;
    private boolean isLoadMore = false;
    private boolean isRefresh = false;
    Runnable runnable = new Runnable() {
        public void run() {
            PagerBaseListActivity.this.startLoadData(PagerBaseListActivity.this.currPage, PagerBaseListActivity.this.lastFeedID);
        }
    };

    public PagerBaseListActivity() {
    }

    protected abstract void setContentView();

    protected abstract void startLoadData(int pageNow, int lastFeedId);

    private void loadData() {
        if (!this.isRefreshing) {
            this.isRefreshing = true;
            (new Thread(this.runnable)).start();
            // Only the first load, with neither flag set, shows the progress dialog; pull actions
            // use the list's own indicator, and their flag is consumed here.
            if (!this.isLoadMore && !this.isRefresh) {
                this.showProgressDialog();
            } else {
                this.isLoadMore = false;
                this.isRefresh = false;
            }
        }

    }

    protected void addData(final List<T> list) {
        // currPage advances even when list is null.
        ++this.currPage;
        if (list != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    PagerBaseListActivity.this.beanList.addAll(list);
                    PagerBaseListActivity.this.adapter.notifyDataSetChanged();
                }
            });
        }

    }

    public void closeProgressDialog() {
        super.closeProgressDialog();
        this.listView.stopLoadMore();
        this.listView.stopRefresh();
        this.listView.setRefreshTime(DateUtils2.formatCurrentTime("yyyy-MM-dd    HH:mm:ss"));
        // The only place isRefreshing is reset.
        this.isRefreshing = false;
    }

    protected XListView getListView() {
        return this.findViewById(AppResources.IdRes2.listview);
    }

    public String getUserName() {
        return RuixinApp.getInstance().getAccountName();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView();
        this.listView = this.getListView();
        this.listView.setPullLoadEnable(true);
        this.listView.setXListViewListener(this);
        this.listView.setPullRefreshEnable(true);
        this.listView.setRefreshTime(DateUtils2.formatCurrentTime("yyyy-MM-dd    HH:mm:ss"));
        this.adapter = this.createAdapter(this.beanList);
        this.listView.setAdapter(this.adapter);
        this.loadData();
    }

    protected abstract ITCommunityBaseAdapter<T> createAdapter(List<T> list);

    public void onLoadMore() {
        if (this.isRefreshing) {
            return;
        }
        // Advances PaperActivity's static page counter, which is the value actually sent to the
        // server.
        PaperActivity.paperNumber++;
        this.isLoadMore = true;
        this.loadData();
    }

    public void onRefresh() {
        if (this.isRefreshing) {
            return;
        }
        this.currPage = 1;
        this.lastFeedID = 0;
        // The clear is posted before the load thread starts, so anything that load later posts
        // through addData queues after it on the same handler.
        this.handler.post(new Runnable() {
            public void run() {
                PagerBaseListActivity.this.beanList.clear();
                PagerBaseListActivity.this.adapter.notifyDataSetChanged();
            }
        });
        this.isRefresh = true;
        // Resets the shared page counter to the first page.
        PaperActivity.paperNumber = 1;
        this.loadData();
        this.needRefresh = false;
    }

    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the initial load is still running, so this onRefresh
        // returns early at the isRefreshing check.
        if (this.alwaysNeedRefresh || this.needRefresh) {
            this.onRefresh();
        }

    }

    public void onStopRefreshOrLoad() {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.listView.setRefreshTime(this.getResources().getString(AppResources.StringRes.ganggang));
    }
}
