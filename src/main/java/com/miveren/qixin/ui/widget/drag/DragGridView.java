/*
 * Holds a drag state. startDrag() marks the item being moved and tells the callback. While
 * dragging, each move onto a different cell calls reOrder(from, to) on the adapter and makes that
 * cell the dragged one. Lifting or cancelling ends the drag and reports the final position;
 * outside a drag, touches get normal GridView handling.
 */
package com.miveren.qixin.ui.widget.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid, shown in full inside a scroll view, whose items can be reordered by dragging: after
 * startDrag(position) each move over another cell asks the adapter (a DragAdapterInterface) to
 * move the item there. The callback hears when the drag starts and ends.
 */
public class DragGridView extends GridView {

    private DragCallback dragCallback;
    private boolean dragging = false;
    private int dragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    public void startDrag(int position) {
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        dragging = true;
        dragPosition = position;
        if (dragCallback != null) {
            dragCallback.startDrag(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge height lets the grid take the height of all its rows instead of
        // scrolling itself. Shifting by 2 keeps the value clear of the two top bits a MeasureSpec
        // uses for its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Gaps between cells give INVALID_POSITION and are skipped, and moves within the
                // same cell do nothing, so reOrder runs once per cell crossed.
                if (position != AdapterView.INVALID_POSITION && position != dragPosition
                        && getAdapter() instanceof DragAdapterInterface) {
                    ((DragAdapterInterface) getAdapter()).reOrder(dragPosition, position);
                    // The dragged item now sits at this position, so the next move is measured
                    // from here.
                    dragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dragCallback != null) {
                    dragCallback.endDrag(dragPosition);
                }
                break;
            default:
                break;
        }
        // Every event is consumed during a drag, so the grid neither scrolls nor clicks items.
        return true;
    }
}
