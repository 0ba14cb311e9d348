package com.miveren.qixin.ui.widget.newpubsub;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container of the load-more grid (LoadMoreGridViewPullToreshView); it holds the grid
 * and lays it out below its other children.
 */
public class PullToRefreshView extends LinearLayout {

    public PullToRefreshView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
