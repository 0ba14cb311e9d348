package com.miveren.qixin.schedule.calendar;

import org.joda.time.LocalDate;

import java.util.List;

public interface OnCalendarMultipleChangedListener {
    /**
     * currPagerCheckedList: the selected dates on the shown page; totalCheckedList: all selected dates.
     */
    void onCalendarMultipleChange(BaseCalendar baseCalendar, int year, int month, List<LocalDate> currPagerCheckedList, List<LocalDate> totalCheckedList, DateChangeBehavior dateChangeBehavior);
}
