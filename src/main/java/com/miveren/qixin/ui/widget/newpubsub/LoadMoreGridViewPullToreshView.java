/*
 * Wraps a GridView inside a pull-to-refresh container inflated from a layout resource, and exposes
 * both views through getters and setters.
 */
package com.miveren.qixin.ui.widget.newpubsub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.miveren.qixin.AppResources;

/**
 * 对GridView做封装
 */
public class LoadMoreGridViewPullToreshView extends LinearLayout {

    private PullToRefreshView pullToRefreshView = null;

    private GridView gridView = null;

    Context mContext = null;

    /**
     * Does not inflate the layout, so both getters return null until initWidget is called.
     */
    public LoadMoreGridViewPullToreshView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The XML path inflates straight away, so both child views are ready after construction.
     */
    public LoadMoreGridViewPullToreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWidget(context);
    }

    public GridView getGridView() {
        return gridView;
    }

    public PullToRefreshView getPullToRefreshView() {
        return pullToRefreshView;
    }

    public void initWidget(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 得到根布局
        View view = inflater.inflate(AppResources.LayoutRes2.grid_loadmore_pulltorefresh, null);
        // The view is inflated with no parent, so these match-parent params make the content fill
        // this layout.
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pullToRefreshView = findViewById(AppResources.IdRes2.main_pull_refresh_view);
        gridView = findViewById(AppResources.IdRes2.gvIndexData);
        // A transparent selector stops the grid from drawing a highlight on pressed or selected
        // items.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The setters only swap the stored references and leave the view hierarchy as it is.
     */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
        this.pullToRefreshView = pullToRefreshView;
    }

}
