/*
 * With side slip off, every event goes straight to SwipeRefreshLayout's own interception. With it
 * on, the down point is recorded. On a move, once the sideways distance passes the touch slop and
 * is larger than the vertical one, the gesture is marked horizontal. From then on interception is
 * refused for the rest of that gesture, so the child list keeps it. Any other action clears the
 * mark.
 */
package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout for lists whose rows can be swiped sideways: with side slip on, a gesture
 * that moves more sideways than down is left to the list instead of starting a refresh.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    /**
     * Off by default, so the layout behaves like a plain SwipeRefreshLayout.
     */
    private boolean sideSlip = false;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSideSlip(boolean sideSlip) {
        this.sideSlip = sideSlip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sideSlip) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = ev.getX();
                    startY = ev.getY();
                    horizontalDrag = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (horizontalDrag) {
                        return false;
                    }
                    float dx = Math.abs(ev.getX() - startX);
                    float dy = Math.abs(ev.getY() - startY);
                    // For example, with a slop of 24, dx 30 and dy 10 count as horizontal. dx 30
                    // and dy 40 fall through to super, which may start a refresh.
                    if (dx > touchSlop && dx > dy) {
                        horizontalDrag = true;
                        return false;
                    }
                    break;
                default:
                    // Up, cancel and pointer actions all land here. Each one clears the mark and
                    // still goes to super.
                    horizontalDrag = false;
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
