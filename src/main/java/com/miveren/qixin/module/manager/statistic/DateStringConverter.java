/*
 * Lets greenDAO keep a Date property as a text column and read it back. It formats and parses with
 * one fixed pattern through two static helpers, which also accept any other pattern.
 */
package com.miveren.qixin.module.manager.statistic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DateStringConverter implements PropertyConverter<Date, String> {

    /**
     * The digits are fixed-width with the year first, so stored values sort in time order when
     * compared as plain strings.
     */
    private static final String DATE_PATTERN = "yyyyMMddHHmmss";

    /**
     * 解析指定格式的字符串，返回日期对象
     * @param dateStr   待解析的字符串
     * @param patten    解析格式
     */
    public static Date parseDate(String dateStr, String patten) {
        if (dateStr == null || patten == null) {
            return null;
        }

        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. A
        // parse failure is logged and gives null, as null input does.
        SimpleDateFormat df = new SimpleDateFormat(patten);
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDate(Date date, String format) {
        String str = null;
        try {
            str = new SimpleDateFormat(format).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public String convertToDatabaseValue(Date entityProperty) {
        return formatDate(entityProperty, DATE_PATTERN);
    }

    @Override
    public Date convertToEntityProperty(String dateStr) {
        return parseDate(dateStr, DATE_PATTERN);
    }
}
