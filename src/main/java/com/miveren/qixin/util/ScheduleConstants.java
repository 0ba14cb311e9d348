/*
 * Defines string codes for reminder offsets, repeat cycles and repeat limits, and turns stored
 * schedule settings into display text. buildRepeatText joins a cycle label and a limit label with
 * a comma, reading both from string resources of the given Context. buildRemindText writes one
 * label per reminder offset and then appends the reminder channel text. Both methods switch on
 * their String arguments, so a null cycle, limit type or reminder way throws NullPointerException,
 * and a null minute list fails on split.
 */
package com.miveren.qixin.util;

import android.content.Context;

import com.miveren.qixin.AppResources;

import java.util.Arrays;
import java.util.List;

public class ScheduleConstants {
    //日程提醒时间
    public static final String REMIND_AT_START = "0";
    /**
     * Offsets are kept as strings so they can match the entries of the comma-separated list that
     * buildRemindText splits.
     */
    public static final String REMIND_5_MIN = "5";
    public static final String REMIND_15_MIN = "15";
    public static final String REMIND_30_MIN = "30";
    public static final String REMIND_60_MIN = "60";
    public static final String REMIND_1440_MIN = "1440";
    public static final String REMIND_900_MIN = "900";
    public static final String REMIND_2340_MIN = "2340";
    public static final String REMIND_9540_MIN = "9540";

    //不重复
    public static final String CYCLE_NOT_SET = "NOTSET";
    //工作日重复
    public static final String CYCLE_WORKDAY = "WORKDAY";
    //每天重复
    public static final String CYCLE_DAY = "DAY";
    //每周重复
    public static final String CYCLE_WEEK = "WEEK";
    //每月重复
    public static final String CYCLE_MONTH = "MONTH";
    //每年重复
    public static final String CYCLE_YEAR = "YEAR";

    //无限期重复
    public static final String REPEAT_NO_LIMIT = "NOLIMIT";
    //截止日期重复
    public static final String REPEAT_END_DAY = "ENDDAY";
    //限制数量重复
    public static final String REPEAT_LIMIT_NUMBER = "LIMITNUMBER";

    public static String buildRepeatText(String cycle, int interval, String limitType, int limitNumber, String repeatendDay, Context context) {
        String repeatText = "";
        switch (cycle) {
            case ScheduleConstants.CYCLE_NOT_SET:
                break;
            case ScheduleConstants.CYCLE_YEAR:
                repeatText = context.getString(AppResources.StringRes.schedule_cycle_everyyear);
                break;
            case ScheduleConstants.CYCLE_DAY:
                // For a daily cycle the interval chooses the label: 7 gives the weekly text, 14
                // the two-week text, and any other value, such as 1 or 3, the plain daily text.
                if (interval == 7) {
                    repeatText = context.getString(AppResources.StringRes.schedule_cycle_everyweek);
                } else if (interval == 14) {
                    repeatText = context.getString(AppResources.StringRes.schedule_cycle_every2week);
                } else {
                    repeatText = context.getString(AppResources.StringRes.schedule_cycle_everyday);
                }
                break;
            case ScheduleConstants.CYCLE_WORKDAY:
                repeatText = context.getString(AppResources.StringRes.schedule_cycle_everyweekday);
                break;
            case ScheduleConstants.CYCLE_MONTH:
                repeatText = context.getString(AppResources.StringRes.schedule_cycle_everymonth);
                break;
        }

        // The comma is always added. A cycle with no case here, NOTSET included, therefore yields
        // text that starts with a comma, and a limit type with no case leaves the comma trailing.
        repeatText += ",";
        switch (limitType) {
            case ScheduleConstants.REPEAT_NO_LIMIT:
                repeatText += context.getString(AppResources.StringRes.schedule_cycle_repeat_infinite);
                break;
            case ScheduleConstants.REPEAT_LIMIT_NUMBER:
                // LIMITNUMBER with a count of 5 puts 5 into the custom-count placeholder. ENDDAY
                // inserts repeatendDay exactly as the caller passed it.
                repeatText += context.getString(AppResources.StringRes.schedule_cycle_repeat_custom_placeholder, limitNumber);
                break;
            case ScheduleConstants.REPEAT_END_DAY:
                repeatText += context.getString(AppResources.StringRes.schedule_cycle_repeat_endday_placeholder, repeatendDay);
                break;
        }
        return repeatText;
    }

    public static String buildRemindText(String remindMinutes, String remindWay, Context context) {
        String remindText = "";
        //提醒时间
        List<String> minutes = Arrays.asList(remindMinutes.split(","));
        for (int i = 0; i < minutes.size(); i++) {
            switch (minutes.get(i)) {
                case "0":
                    remindText += "开始时,";
                    break;
                case "5":
                    remindText += String.format("%s分钟前,", minutes.get(i));
                    break;
                case "15":
                    remindText += String.format("%s分钟前,", minutes.get(i));
                    break;
                case "30":
                    remindText += String.format("%s分钟前,", minutes.get(i));
                    break;
                case "60":
                    remindText += "1小时前,";
                    break;
                // 900 and 1440 produce the same one-day label.
                case "900":
                    remindText += "1天前,";
                    break;
                case "1440":
                    remindText += "1天前,";
                    break;
                case "2340":
                    remindText += "2天前,";
                    break;
                case "9540":
                    remindText += "一周前,";
                    break;
                // Values not listed are shown as raw minute counts. For the input "5,60" the loop
                // builds "5分钟前,1小时前,".
                default:
                    remindText += String.format("%s分钟前,", minutes.get(i));
            }
        }
        // Each known channel appends its name followed by the shared reminder suffix. An unknown
        // channel leaves the trailing comma from the last minute label.
        switch (remindWay) {
            //提醒方式
            case "IM":
                remindText += context.getString(AppResources.StringRes.schedule_remind_way_system).concat(context.getString(AppResources.StringRes.text_schedule_create_remind));
                break;
            case "SMS":
                remindText += context.getString(AppResources.StringRes.schedule_remind_way_sms).concat(context.getString(AppResources.StringRes.text_schedule_create_remind));
                break;
            case "EMAIL":
                remindText += context.getString(AppResources.StringRes.schedule_remind_way_email).concat(context.getString(AppResources.StringRes.text_schedule_create_remind));
                break;
        }
        return remindText;
    }
}
