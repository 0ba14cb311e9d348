/*
 * Stacks a month calendar above a to-do list and turns their events into listener calls. Calendar
 * changes pass through one callback: a new year-month, tracked in shownMonth, is reported as that
 * month's first day, and a CLICK or CLICK_PAGE change also reports the picked day. Touches on the
 * list are fed to a GestureDetector without being consumed; taps and long presses are mapped to
 * the row under the finger and the adapter's ScheduleEntity. Subclasses change how the list is
 * placed by overriding addListView, which the constructor calls.
 */
package com.miveren.qixin.subapps.TODO.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.schedule.calendar.DateChangeBehavior;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;

import org.joda.time.LocalDate;

/**
 * A month calendar above the list of to-dos: picking a day or turning the month is reported to
 * the listeners, and a long press on a to-do row too.
 */
public class CalendarRecyclerViewV2 extends LinearLayout {

    protected final CalendarView calendarView;
    protected final RecyclerView recyclerView;
    /**
     * Kept here as well as in the RecyclerView because dispatchItem and V3 read it; set through
     * setCalendarRecyclerViewAdapter.
     */
    protected CalendarRecyclerViewBaseAdapter adapter;
    private OnMonthChangedListener monthChangedListener;
    private OnCalendarViewItemClickListener itemClickListener;
    private OnCalendarViewListItemClickListener listItemClickListener;
    /**
     * Year*100+month of the last reported month; -1 matches no month, so the first calendar change
     * always reports one.
     */
    private int shownMonth = -1;

    public CalendarRecyclerViewV2(Context context) {
        this(context, null);
    }

    public CalendarRecyclerViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Called from the constructor, so an override runs before the subclass's own constructor
        // body and field initializers.
        addListView(recyclerView);
        calendarView.setOnCalendarChangedListener((baseCalendar, year, month, localDate, behavior) -> {
            // Month 7 of year y gives y*100+7; months stay below 100, so each year-month has its
            // own key.
            int monthKey = year * 100 + month;
            if (monthKey != shownMonth) {
                shownMonth = monthKey;
                if (monthChangedListener != null) {
                    monthChangedListener.onMonthChanged(localDate.withDayOfMonth(1).toString("yyyyMMdd"));
                }
            }
            // Only CLICK and CLICK_PAGE changes report a day; other behaviors at most report the
            // month.
            if (itemClickListener != null && (behavior == DateChangeBehavior.CLICK || behavior == DateChangeBehavior.CLICK_PAGE)) {
                // The position is the day's zero-based index: day 1 gives 0, day 15 gives 14.
                itemClickListener.onDateSelected(localDate.toString("yyyyMMdd"), localDate.getDayOfMonth() - 1);
            }
        });
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                dispatchItem(e, true);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dispatchItem(e, false);
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Returning false never claims the touch, so the list still scrolls and rows still
                // get their own touches while the detector watches.
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    /**
     * Puts the list view into this layout (V3 wraps it for pull-to-refresh).
     */
    protected void addListView(RecyclerView list) {
        // Zero height with weight 1 lets the list take the room left under the calendar.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private void dispatchItem(MotionEvent e, boolean longPress) {
        // An empty list shows only the blank row, so touches on it report nothing.
        if (listItemClickListener == null || adapter == null || adapter.getTODOList().isEmpty()) {
            return;
        }
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        // During layout changes this can be NO_POSITION (-1), which the range check drops.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= adapter.getTODOList().size()) {
            return;
        }
        ScheduleEntity bean = adapter.getTODOBeanByPosition(position);
        if (longPress) {
            listItemClickListener.onItemLongClick(holder, position, bean);
        } else {
            listItemClickListener.onItemClick(holder, position, bean);
        }
    }

    public void setCalendarRecyclerViewAdapter(CalendarRecyclerViewBaseAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setOnCalendarMonthChangedListener(OnMonthChangedListener listener) {
        this.monthChangedListener = listener;
    }

    public void setOnCalendarViewItemClickListener(OnCalendarViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCalendarViewListItemClickListener(OnCalendarViewListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    /**
     * date: the first day of the shown month, yyyyMMdd.
     */
    public interface OnMonthChangedListener {
        void onMonthChanged(String date);
    }

    /**
     * date: the picked day, yyyyMMdd; position: its index in the month.
     */
    public interface OnCalendarViewItemClickListener {
        void onDateSelected(String date, int position);
    }

    public interface OnCalendarViewListItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int pos, ScheduleEntity bean);

        void onItemLongClick(RecyclerView.ViewHolder holder, int pos, ScheduleEntity bean);
    }
}
