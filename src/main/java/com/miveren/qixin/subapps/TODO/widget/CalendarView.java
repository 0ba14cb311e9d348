package com.miveren.qixin.subapps.TODO.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.miveren.qixin.schedule.calendar.MonthCalendar;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The month calendar of the to-do screens.
 */
public class CalendarView extends MonthCalendar {

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posted on the EventBus when to-dos were added or removed.
     */
    public static class TODOEvent {
    }

    /**
     * Date formats of the to-do screens.
     */
    public static class CalendarHelper {
        /**
         * A day with its time, "yyyyMMddHHmm".
         */
        public static final SimpleDateFormat YEAR_MONTH_DAY_FORMAT = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
    }
}
