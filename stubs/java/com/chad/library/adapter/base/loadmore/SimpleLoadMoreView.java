// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): a one-line text footer for the load-more states.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public View createView(Context context) {
        // Builds a bare TextView in code, where the library inflates a layout with a progress bar
        // and separate loading, failed and end views.
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void convert(View view) {
        TextView text = (TextView) view;
        switch (getLoadMoreStatus()) {
            case STATUS_LOADING:
                text.setVisibility(View.VISIBLE);
                text.setText("Loading…");
                break;
            case STATUS_FAIL:
                text.setVisibility(View.VISIBLE);
                text.setText("Load failed, tap to retry");
                break;
            case STATUS_END:
                text.setVisibility(isLoadEndGone() ? View.GONE : View.VISIBLE);
                text.setText("No more data");
                break;
            default:
                text.setVisibility(View.GONE);
                break;
        }
    }
}
