// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the footer row shown while more items load, after a
// failed load, or when there is no more data.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.View;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /** Builds the footer view. */
    public abstract View createView(Context context);

    /** Shows the current status in a view made by createView. */
    public abstract void convert(View view);
}
