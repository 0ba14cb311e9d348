/*
 * Click and long-click callbacks for a RecyclerView item, each given an int position.
 */
package com.miveren.qixin.ui.listener;

import android.view.View;

/**
 * RecyclerView的item的点击事件
 */
public interface OnRecycleItemClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
