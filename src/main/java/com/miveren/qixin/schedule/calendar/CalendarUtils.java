package com.miveren.qixin.schedule.calendar;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Date helpers of the calendar views. Day-of-week numbers are Joda's (Monday 1 ... Sunday 7).
 */
public class CalendarUtils {

    private static final String[] WEEK_SHORT = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] WEEK_LONG = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private static int index(int dayOfWeek) {
        return ((dayOfWeek - 1) % 7 + 7) % 7;
    }

    /**
     * "周一" .. "周日".
     */
    public static String getWeekDayName(int dayOfWeek) {
        return WEEK_SHORT[index(dayOfWeek)];
    }

    /**
     * "周一" .. "周日", with a leading space to follow a date.
     */
    public static String getWeekdayName(int dayOfWeek) {
        return " " + WEEK_SHORT[index(dayOfWeek)];
    }

    /**
     * "星期一" .. "星期日", with a leading space to follow a date.
     */
    public static String getWeekText(int dayOfWeek) {
        return " " + WEEK_LONG[index(dayOfWeek)];
    }

    /**
     * The Sunday that starts the week of date.
     */
    public static LocalDate getSundayOfWeek(LocalDate date) {
        return date.minusDays(date.getDayOfWeek() % 7);
    }

    /**
     * The 7 days of the week of date, Sunday first.
     */
    public static List<LocalDate> getWeekDates(LocalDate date) {
        List<LocalDate> dates = new ArrayList<>(7);
        LocalDate sunday = getSundayOfWeek(date);
        for (int i = 0; i < 7; i++) {
            dates.add(sunday.plusDays(i));
        }
        return dates;
    }

    /**
     * The whole weeks (Sunday first) that hold the month of date: 28 to 42 days.
     */
    public static List<LocalDate> getMonthDates(LocalDate date) {
        LocalDate first = date.withDayOfMonth(1);
        LocalDate last = date.dayOfMonth().withMaximumValue();
        List<LocalDate> dates = new ArrayList<>(42);
        LocalDate day = getSundayOfWeek(first);
        LocalDate end = getSundayOfWeek(last).plusDays(6);
        while (!day.isAfter(end)) {
            dates.add(day);
            day = day.plusDays(1);
        }
        return dates;
    }

    public static boolean isSameMonth(LocalDate a, LocalDate b) {
        return a.getYear() == b.getYear() && a.getMonthOfYear() == b.getMonthOfYear();
    }
}
