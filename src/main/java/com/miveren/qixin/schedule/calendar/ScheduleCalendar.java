package com.miveren.qixin.schedule.calendar;

import android.content.Context;
import android.util.AttributeSet;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * The schedule screen's calendar: one week a page, or expanded to the month. An upward fling
 * collapses it to the week, a downward one expands it.
 */
public class ScheduleCalendar extends BaseCalendar {

    private CalendarState calendarState = CalendarState.MONTH;
    private OnCalendarStateChangedListener onCalendarStateChangedListener;

    public ScheduleCalendar(Context context) {
        super(context);
    }

    public ScheduleCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<LocalDate> getPageDates(LocalDate date) {
        return calendarState == CalendarState.WEEK ? CalendarUtils.getWeekDates(date) : CalendarUtils.getMonthDates(date);
    }

    @Override
    protected LocalDate movePage(LocalDate date, int direction) {
        return calendarState == CalendarState.WEEK ? date.plusWeeks(direction) : date.plusMonths(direction);
    }

    @Override
    protected boolean isInPage(LocalDate date) {
        return calendarState == CalendarState.WEEK || CalendarUtils.isSameMonth(date, pageDate);
    }

    @Override
    protected void onVerticalFling(boolean up) {
        if (up) {
            collapseToWeek();
        } else {
            expandToMonth();
        }
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        this.onCalendarStateChangedListener = listener;
    }

    public CalendarState getCalendarState() {
        return calendarState;
    }

    public void setCalendarState(CalendarState state) {
        if (state == null || state == calendarState) {
            return;
        }
        calendarState = state;
        pageDate = selectedDate;
        requestLayout();
        invalidate();
        if (onCalendarStateChangedListener != null) {
            onCalendarStateChangedListener.onCalendarStateChange(state);
        }
    }

    public void expandToMonth() {
        setCalendarState(CalendarState.MONTH);
    }

    public void collapseToWeek() {
        setCalendarState(CalendarState.WEEK);
    }
}
