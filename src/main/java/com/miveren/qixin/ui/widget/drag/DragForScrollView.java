/*
 * Provides a ScrollView that can be told to stop intercepting touches while a drag runs, so a
 * child view receives the down, move and up events instead of the ScrollView scrolling. startDrag
 * sets the flag and endDrag clears it; both ignore their position argument.
 */
package com.miveren.qixin.ui.widget.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DragForScrollView extends ScrollView {

    /**
     * Starts false, so the ScrollView intercepts as usual until startDrag is called.
     */
    private boolean isDrag;

    public DragForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragForScrollView(Context context) {
        super(context);
    }

    public void startDrag(int position) {
        isDrag = true;
    }

    public void endDrag(int position) {
        isDrag = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("isDrag", ev.getAction() + "");
        // Only down, up and move are let through during a drag; other actions, such as
        // ACTION_CANCEL, still reach the default interception logic.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && isDrag) {
            // 拖动时scrollview不拦截事件
            return false;
        } else {
            // 交给scrollview默认处理
            return super.onInterceptTouchEvent(ev);

        }
    }

}
