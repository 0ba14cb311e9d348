/*
 * A FrameLayout wraps a swipe-to-refresh layout around a RecyclerView and runs pull-to-refresh and
 * the BaseQuickAdapter load-more footer through one RefreshLoadMoreListener. setAdapter must be
 * called first: it binds the adapter and registers this object for refresh and load-more, and most
 * other methods use baseQuickAdapter directly. While a load-more runs, the swipe gesture is
 * disabled, and loadMoreComplete, loadMoreEnd or loadMoreFail turn it back on. While a refresh
 * runs, load-more is off, and refreshComplete turns it back on according to isLoadMore.
 */
package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.miveren.qixin.AppResources;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;

public class RefreshLoadMoreRecyclerView<T extends BaseQuickAdapter, K> extends FrameLayout
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    public static final String TAG = "RefreshLoadMoreRecyclerView";

    private Context mContext;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RefreshLoadMoreListener moreRecordListener;
    private BaseQuickAdapter baseQuickAdapter;
    private WrapContentLinearLayoutManager linearLayoutManager;
    //是否加载更多
    private boolean isLoadMore = true;
    private boolean isChatRecord = false;

    public interface RefreshLoadMoreListener {
        void onFresh();

        void loadMoreRecord();
    }

    public RefreshLoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshLoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RefreshLoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();

    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_pull_load_chat, this, true);
        mSwipeRefreshLayout = findViewById(AppResources.IdRes2.swipe_layout);
        mRecyclerView = findViewById(AppResources.IdRes2.recycler_view);


    }

    public RecyclerView getmRecyclerView() {
        return this.mRecyclerView;
    }


    /**
     * When true, the footer is turned off if the items don't fill the screen; when false,
     * load-more is switched off entirely.
     */
    public void isLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            baseQuickAdapter.disableLoadMoreIfNotFullPage();
        } else {
            baseQuickAdapter.setEnableLoadMore(false);
        }
    }


    public void isOnRefresh(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void loadMoreComplete() {
        LogUtils.d(TAG, "loadMoreComplete()");
        mSwipeRefreshLayout.setEnabled(true);
        baseQuickAdapter.loadMoreComplete();
    }

    public void loadMoreEnd() {
        LogUtils.d(TAG, "loadMoreEnd()");
        mSwipeRefreshLayout.setEnabled(true);
        // Passing false keeps the "no more data" footer visible rather than hiding it.
        baseQuickAdapter.loadMoreEnd(false);

    }

    public void loadMoreFail() {
        LogUtils.d(TAG, "loadMoreFail()");
        mSwipeRefreshLayout.setEnabled(true);
        baseQuickAdapter.loadMoreFail();

    }

    @Override
    public void onLoadMoreRequested() {
        LogUtils.d(TAG, "onLoadMoreRequested()");

        if (moreRecordListener != null) {
            // Swipe refresh is disabled so a refresh cannot start while records are loading; the
            // caller must end the load with one of the loadMore… methods to enable it again.
            mSwipeRefreshLayout.setEnabled(false);
            moreRecordListener.loadMoreRecord();
        }
    }

    @Override
    public void onRefresh() {
        if (moreRecordListener != null) {
            // Load-more is switched off so both operations never run at once; refreshComplete
            // restores it.
            baseQuickAdapter.setEnableLoadMore(false);
            moreRecordListener.onFresh();
            LogUtils.d(TAG, "onRefresh()");
        }
    }

    public void refreshComplete() {
        LogUtils.d(TAG, "refreshComplete()");
        if (isLoadMore) {
            baseQuickAdapter.disableLoadMoreIfNotFullPage();
        } else {
            baseQuickAdapter.setEnableLoadMore(false);
        }
        // Stops the spinner; the caller must call this when its onFresh work finishes.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void scrollToPosition(int position) {
        // Position 0 and negative positions are ignored.
        if (position > 0) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    public void setAdapter(T t, List<K> kList, boolean enable) {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        // The adapter is attached and then bound to the same RecyclerView before data is set, so
        // the load-more view and data appear in that list.
        baseQuickAdapter = t;
        mRecyclerView.setAdapter(baseQuickAdapter);
        //设置加载更多view
        baseQuickAdapter.setLoadMoreView(new SimpleLoadMoreView());
        baseQuickAdapter.bindToRecyclerView(mRecyclerView);
        baseQuickAdapter.setNewData(kList);
        // With enable false, load-more stays off and this object is never registered as the
        // load-more listener.
        if (!enable) {
            baseQuickAdapter.setEnableLoadMore(false);
        } else {
            baseQuickAdapter.disableLoadMoreIfNotFullPage();
            baseQuickAdapter.setOnLoadMoreListener(this, mRecyclerView);
        }

    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener, boolean isSideSlip) {
        mSwipeRefreshLayout.setSideSlip(isSideSlip);
        // The touch listener goes on the swipe layout, not on the RecyclerView inside it.
        mSwipeRefreshLayout.setOnTouchListener(onTouchListener);
    }


    public void setRefreshLoadMoreListener(RefreshLoadMoreListener moreRecordListener) {
        // A null argument is ignored, so a listener once set cannot be cleared through this
        // method.
        if (moreRecordListener != null) {
            this.moreRecordListener = moreRecordListener;
        }
    }
}
