/*
 * Draws a vertical wheel of text rows and turns drags and flings into a selected index plus a
 * pixel offset. Drags reach scrollWheel through the GestureDetector. Flings run a Scroller whose
 * positions computeScroll feeds to scrollWheel frame by frame. scrollWheel steps the selection
 * each time the offset passes half a row, so the selected row stays the one nearest the middle,
 * and settle() then snaps the offset to 0 and tells the listener.
 */
package com.miveren.qixin.ui.widget.pickerview.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling wheel of text items that loops around (unless told not to); it shows the number of rows
 * setItemsVisibleCount asks for, the selected one in the middle. The listener hears the selected index.
 */
public class LoopView extends View {

    private OnItemSelectedListener listener;
    private List<String> items = new ArrayList<>();
    private int visibleCount = 5;
    private boolean loop = true;
    /**
     * Index of the row drawn in the middle; setItems clamps it into range, but setInitPosition
     * does not.
     */
    private int selected;
    /** How far the wheel is dragged past the selected row, in pixels (positive: towards later items). */
    private float offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private final Scroller scroller;
    private final GestureDetector gestures;
    private int lastFlingY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // Each row is twice the text size tall; this height sets the step at which dragging
        // changes the selection.
        itemHeight = (int) (paint.getTextSize() * 2);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling where it is, so the following ACTION_UP
                // settles because the scroller has finished.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollWheel(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingY = 0;
                // The fling starts at 0, and computeScroll passes on only the change since
                // lastFlingY. Velocity is negated so that an upward swipe, which has negative
                // velocity, moves towards later items just as an upward drag does.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -100000, 100000);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        // Keeps the selection inside the new list; an empty list leaves it at 0.
        selected = Math.max(0, Math.min(selected, this.items.size() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int position) {
        selected = position;
        offset = 0;
        invalidate();
    }

    /**
     * Selects the item and tells the listener, as a user's scroll would.
     */
    public void setCurrentPosition(int position) {
        setInitPosition(position);
        if (listener != null) {
            listener.onItemSelected(this, position);
        }
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count;
        requestLayout();
        invalidate();
    }

    /** Whether scrolling past the last item comes round to the first (and back). */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void scrollWheel(float dy) {
        offset += dy;
        int size = items.size();
        // Each half row of drag moves the selection one step and takes a full row off the offset.
        // With an itemHeight of 96, an offset of 60 becomes -36 and selects the next item; when
        // looping, the last of 5 items (index 4) wraps to 0.
        while (offset >= itemHeight / 2f && (loop || selected < size - 1) && size > 0) {
            offset -= itemHeight;
            selected = loop ? (selected + 1) % size : selected + 1;
        }
        while (offset <= -itemHeight / 2f && (loop || selected > 0) && size > 0) {
            offset += itemHeight;
            selected = loop ? (selected - 1 + size) % size : selected - 1;
        }
        if (!loop) {
            // At either end the wheel doesn't move on.
            if (selected == size - 1 && offset > 0 || selected == 0 && offset < 0) {
                offset = 0;
            }
        }
        invalidate();
    }

    /** Settles on the row nearest the middle and tells the listener. */
    private void settle() {
        offset = 0;
        invalidate();
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelected(this, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        // gestures has already seen this event, so after a fling the scroller is still running and
        // settling waits for computeScroll to finish it.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollWheel(y - lastFlingY);
            lastFlingY = y;
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, paint.measureText(item));
        }
        // The width is the widest label plus one row height of margin, and the height is exactly
        // the visible rows.
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = items.size();
        if (size == 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        float baseline = (paint.descent() + paint.ascent()) / 2f;
        // One extra row is drawn on each side so that rows sliding in during a drag are shown: 5
        // visible rows draw rows -3 to 3.
        int half = visibleCount / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = selected + row;
            if (loop) {
                // The double modulo maps negative indexes into range: -1 among 5 items becomes 4.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + row * itemHeight - offset;
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text vertically on y.
            canvas.drawText(items.get(index), centerX, y - baseline, paint);
        }
        paint.setColor(Color.LTGRAY);
        // The two lines bracket the middle row, half a row above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }
}
