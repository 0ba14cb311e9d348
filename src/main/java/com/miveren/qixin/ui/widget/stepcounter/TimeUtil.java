/*
 * Date helpers for the step counter: formatting today with a shared year-month-day pattern,
 * shifting dates by days, converting that pattern to yyyy-MM-dd, and counting whole days between
 * two dates.
 */
package com.miveren.qixin.ui.widget.stepcounter;

import com.miveren.rfutils.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Shared formatter, so getCurrentDate output parses back through changeFormatDate.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");


    /**
     * 返回年月日日期字符串
     */
    public static String getCurrentDate() {
        String date = dateFormat.format(System.currentTimeMillis());
        return date;
    }


    /**
     * 返回小时分钟时间字符串
     */
    public static String getCurTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return "今天 " + format.format(System.currentTimeMillis());
    }


    /**
     * 日期加减操作，dayNum为正数时日期加，反则减
     */
    public static Date datePlus(Date date, int dayNum) {
        // Calendar.add on DATE rolls months and years over, and a negative dayNum goes back.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, dayNum);
        date = calendar.getTime(); // 得出加减后的新日期
        return date;
    }


    /**
     * Returns null, after logging the parse error, when the input does not match the shared
     * year-month-day pattern.
     */
    public static String changeFormatDate(String date) {
        String changedDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            changedDate = sdf.format(dateFormat.parse(date));
        } catch (ParseException e) {
            LogUtils.logThrowable(e);
        }
        return changedDate;
    }


    /**
     * 计算两个日期相差天数，以毫秒天数为标准
     */
    public static int differentDaysByMillisecond(Date currentDate, Date calendars) {

        // Whole days from currentDate to calendars, truncated toward zero. Example: 36 hours later
        // gives 1, and 36 hours earlier gives -1.
        int days = (int) ((calendars.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
        return days;
    }

}
