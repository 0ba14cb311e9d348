/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks. Every touch event,
 * whether seen during interception or handling, is fed to one gesture detector. Its listener finds
 * the child view under the touch point and passes that child's holder to the abstract callbacks,
 * which a subclass implements. The RecyclerView given to the constructor is the one searched, so
 * the listener should be added to that same view.
 */
package com.miveren.qixin.subapps.TODO.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView mRecyclerView;
    private GestureDetectorCompat mGestureDetector;


    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        mRecyclerView=recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never steals the gesture, so scrolling and the children's own click
        // handling still work while the detector watches the events.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh );
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh, int adapterPosition);

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //根据按下的 x y 坐标值，找到下面的itemView
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

            // A touch between or below items finds no child and fires no callback, but the tap
            // still counts as handled.
            if (childView != null) {
                //找到 childView对应的ViewHolder
                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(childView);
                //回调 ，子类去实现这个方法，达到点击效果
                onItemClick(vh);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            //根据按下的 x y 坐标值，找到下面的itemView
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder vh =  mRecyclerView.getChildViewHolder(childView);
                //回调，子类去实现这个方法，达到长按效果
                int adapterPosition = mRecyclerView.getChildAdapterPosition(childView);
                onItemLongClick(vh,adapterPosition);
            }
        }
    }
}
