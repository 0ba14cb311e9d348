package com.miveren.qixin.schedule.calendar;

/**
 * What moved the selected date: the first layout, a page turn, a tap on a day of the page, a tap
 * on a day of the previous or next month (which turns the page), or a call from code.
 */
public enum DateChangeBehavior {
    INITIALIZE,
    PAGE,
    CLICK,
    CLICK_PAGE,
    API
}
