/*
 * Extends CalendarRecyclerViewV2 by wrapping the list in a SwipeRefreshLayout through the
 * addListView override and adding a scroll listener. Pulling down calls RefreshListener; a scroll
 * that stops at the last row calls LoadMoreListener.
 */
package com.miveren.qixin.subapps.TODO.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * CalendarRecyclerViewV2 whose list refreshes when pulled down and asks for more at its end.
 */
public class CalendarRecyclerViewV3 extends CalendarRecyclerViewV2 {

    /**
     * Assigned inside addListView while the V2 constructor runs; it must stay without an
     * initializer, which would run afterwards and reset it to null.
     */
    private SwipeRefreshLayout swipeLayout;
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;

    public CalendarRecyclerViewV3(Context context) {
        this(context, null);
    }

    public CalendarRecyclerViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            } else {
                // With no listener the spinner is stopped at once; otherwise it keeps turning
                // until setRefreshing(false) is called, for example through getSwipe_layout.
                swipeLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE || loadMoreListener == null || adapter == null) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // With 20 items the last index is 19, so seeing row 19 triggers;
                // canScrollVertically(-1) is false at the top, so a list that fits on screen never
                // loads more.
                if (manager != null && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1
                        && view.canScrollVertically(-1)) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected void addListView(RecyclerView list) {
        swipeLayout = new SwipeRefreshLayout(getContext());
        swipeLayout.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public SwipeRefreshLayout getSwipe_layout() {
        return swipeLayout;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Shows the reloaded to-dos of activity's list (and redraws the calendar).
     */
    public void setAdapter(Activity activity) {
        // activity is not read; setting the stored adapter again makes the RecyclerView rebind all
        // rows.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        calendarView.refreshCalendar();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
