/*
 * Adds pull-to-refresh and load-more to a ListView by driving a header and a footer from its own
 * touch and scroll handling. onTouchEvent grows the header as the finger pulls down at the top,
 * and on release either enters the refreshing state and calls onRefresh or collapses the header.
 * onScroll and a footer tap call onLoadMore. The flags pullRefreshing and pullLoading block repeat
 * callbacks until the owner calls stopRefresh or stopLoadMore, which reset the header or footer
 * text.
 */
package com.miveren.qixin.subapps.backlog.umapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down past its header and loads more from its footer
 * (by a tap, or on reaching the end). The owner reports the end of each with stopRefresh /
 * stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel per pixel of header growth: a 90 px move adds 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    /**
     * -1 means no previous touch position is known, and the next event sets it.
     */
    private float lastY = -1;
    private IXListViewListener listViewListener;
    private final XListViewHeader mHeaderView;
    public final XListViewFooter mFooterView;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerAdded;
    /**
     * Header height past which a release starts a refresh: 60 dp in pixels, e.g. 180 px on a
     * 3.0-density screen.
     */
    private final int headerReadyHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerReadyHeight = dp(60);
        mHeaderView = new XListViewHeader(context);
        // Not selectable; it starts at height 0, so nothing of it shows until pulled.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(v -> startLoadMore());
        // The list listens to its own scrolling to start loading at the end; a listener set later
        // through setOnScrollListener would replace it.
        super.setOnScrollListener(this);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added on the first setAdapter only; footerAdded keeps later adapters from
        // adding it twice.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            mHeaderView.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            mFooterView.hide();
        } else {
            // Clears a pending load so an unfinished one cannot block the next.
            pullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * The time of the last refresh, shown in the header.
     */
    public void setRefreshTime(String time) {
        mHeaderView.mTimeView.setText(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    public void stopRefresh() {
        // Only acts during a refresh; collapses the header to 0 and restores its pull hint.
        if (pullRefreshing) {
            pullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            mHeaderView.setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // Ignored while disabled or already loading, so scrolling and tapping cannot call
        // onLoadMore twice before stopLoadMore.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sets a start point when no ACTION_DOWN was seen for this gesture.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates, so the list's own scrolling does not change the delta.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Grows the header only at the top of the list, and only when it already shows or
                // the finger moves down; moving up shrinks it, clamped at 0.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    mHeaderView.setVisibleHeight((int) (mHeaderView.getVisibleHeight() + deltaY / PULL_RATIO));
                    // With readiness at 180 px, a header of 200 px shows the release hint and one
                    // of 150 px the pull hint.
                    mHeaderView.setState(mHeaderView.getVisibleHeight() > headerReadyHeight
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // Keeps the first row pinned so the list does not scroll while the header
                    // grows.
                    setSelection(0);
                }
                break;
            // Any other action, such as up or cancel, ends the gesture and clears lastY.
            default:
                lastY = -1;
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0) {
                    // Past the ready height the header shrinks to exactly that height and stays
                    // while refreshing; otherwise it collapses.
                    if (mHeaderView.getVisibleHeight() > headerReadyHeight) {
                        pullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        mHeaderView.setVisibleHeight(headerReadyHeight);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    } else {
                        mHeaderView.setVisibleHeight(0);
                    }
                }
                break;
        }
        // The list still handles every event, so normal scrolling goes on.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last item is visible and not every item fits on screen at once, so a
        // short list that fits does not load by itself.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && getChildCount() < totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * Told when the list is pulled to refresh and when more items are wanted.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The pull-down header: state text and the last refresh time.
     */
    public static class XListViewHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        private final LinearLayout content;
        private final TextView mHintView;
        public final TextView mTimeView;

        XListViewHeader(Context context) {
            super(context);
            content = new LinearLayout(context);
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            mHintView = new TextView(context);
            mTimeView = new TextView(context);
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            content.addView(mHintView);
            content.addView(mTimeView);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            // Hint text per state: refreshing, ready to release, or pull down.
            mHintView.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_READY ? "松开刷新数据" : "下拉刷新");
        }

        void setVisibleHeight(int height) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            // Negative heights from an upward drag are clamped to 0.
            params.height = Math.max(0, height);
            content.setLayoutParams(params);
        }

        int getVisibleHeight() {
            // The height in the content's layout params, the value setVisibleHeight last set.
            return content.getLayoutParams().height;
        }
    }

    /**
     * The load-more footer; mHintView is its text.
     */
    public static class XListViewFooter extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_LOADING = 2;

        public final TextView mHintView;

        XListViewFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mHintView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            mHintView.setPadding(0, padding, 0, padding);
            addView(mHintView);
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            mHintView.setText(state == STATE_LOADING ? "正在加载..." : "查看更多");
        }

        void hide() {
            // Hides only the text; the footer row itself stays in the list.
            mHintView.setVisibility(View.GONE);
        }

        void show() {
            mHintView.setVisibility(View.VISIBLE);
        }
    }
}
