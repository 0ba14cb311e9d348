package com.miveren.qixin.schedule.calendar;

import android.content.Context;
import android.util.AttributeSet;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * A calendar that shows one month a page.
 */
public class MonthCalendar extends BaseCalendar {

    public MonthCalendar(Context context) {
        super(context);
    }

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<LocalDate> getPageDates(LocalDate date) {
        return CalendarUtils.getMonthDates(date);
    }

    @Override
    protected LocalDate movePage(LocalDate date, int direction) {
        return date.plusMonths(direction);
    }

    @Override
    protected boolean isInPage(LocalDate date) {
        return CalendarUtils.isSameMonth(date, pageDate);
    }

    public void toPreviousMonth() {
        toPreviousPage();
    }

    public void toNextMonth() {
        toNextPage();
    }

    public void showPreviousMonth() {
        toPreviousPage();
    }

    public void showNextMonth() {
        toNextPage();
    }
}
