package com.miveren.qixin.schedule.calendar;

/**
 * Whether ScheduleCalendar shows one week or the whole month.
 */
public enum CalendarState {
    WEEK,
    MONTH
}
