package com.miveren.qixin.utils;

import com.miveren.rfutils.utils.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Current time, date formatting and parsing, and the time labels of chat lists.
 */
public final class DateUtils2 {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String FILE_STAMP = "yyyyMMddHHmmss";
    /** Two chat messages closer than this share one time label. */
    private static final long CHAT_LABEL_GAP = 5 * 60 * 1000L;
    private static final String[] UTC_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private DateUtils2() {
    }

    // ---- now

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String now() {
        return formatDateTime(System.currentTimeMillis());
    }

    public static String getCurrentTime() {
        return formatDateTime(System.currentTimeMillis());
    }

    public static String getCurrentTime(String pattern) {
        return format(pattern);
    }

    public static String formatCurrentTime(String pattern) {
        return format(pattern);
    }

    public static String formatCurrentDate(String pattern) {
        return format(pattern);
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    /**
     * The current time in the given pattern.
     */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String formatDate(DateFormat format) {
        return format.format(new Date());
    }

    // ---- stamps used in file names ("yyyyMMddHHmmss")

    public static String currentTimeString() {
        return format(FILE_STAMP);
    }

    public static String nowTimeString() {
        return format(FILE_STAMP);
    }

    public static String getCurrentTimeString() {
        return format(FILE_STAMP);
    }

    public static String getCurrentTimeName() {
        return format(FILE_STAMP);
    }

    public static String getCurrentDateTime() {
        return format(FILE_STAMP);
    }

    public static String getTimeString() {
        return format(FILE_STAMP);
    }

    public static String getTimestamp() {
        return format(FILE_STAMP);
    }

    public static String getTimeStamp() {
        return format(FILE_STAMP);
    }

    public static String getTimestampName() {
        return format(FILE_STAMP);
    }

    // ---- formatting

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(date);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(date);
    }

    public static String formatTime(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /**
     * A list time label: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm". Empty for 0.
     */
    public static String formatTime(long millis) {
        if (millis <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (sameDay(now, then)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = (Calendar) now.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(yesterday, then)) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(then.getTime());
            }
            pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Mail list date: "HH:mm" today, "MM-dd" this year, else "yyyy-MM-dd".
     */
    public static String formatMailTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern = sameDay(now, then) ? "HH:mm"
                : now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd" : DATE;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
    }

    /**
     * The label shown above a chat message: the message's list time label when it is the first
     * one or far enough from the previous message, otherwise an empty string.
     */
    public static String formatChatTime(long time, long preTime, boolean isFirst) {
        if (isFirst || Math.abs(time - preTime) > CHAT_LABEL_GAP) {
            return formatTime(time);
        }
        return "";
    }

    public static String getChatTimeText(long time, long preTime, boolean isFirst) {
        return formatChatTime(time, preTime, isFirst);
    }

    /**
     * A published time (UTC or local text) as the list time label; the text itself when it
     * cannot be read.
     */
    public static String formatPublishedDate(String published) {
        long millis = parseToMillis(published);
        return millis == 0 ? (published == null ? "" : published) : formatTime(millis);
    }

    /**
     * Milliseconds of a UTC time text; 0 when it cannot be read.
     */
    public static long formatUtcDate(String utc) {
        return parseToMillis(utc);
    }

    // ---- parsing

    /**
     * Milliseconds of a UTC ("...T...Z") or local ("yyyy-MM-dd HH:mm:ss") time text; 0 when it
     * cannot be read.
     */
    public static long parseToMillis(String text) {
        Date date = parseDate(text);
        return date == null ? 0 : date.getTime();
    }

    public static long parseTime(String text) {
        return parseToMillis(text);
    }

    public static long parseToMillis(String text, DateFormat format) {
        if (text == null) {
            return 0;
        }
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            LogUtils.w("DateUtils2", "unreadable time: " + text);
            return 0;
        }
    }

    public static long parseDateToMillis(String text, DateFormat format) {
        return parseToMillis(text, format);
    }

    /**
     * The date of a UTC or local time text, or null when it cannot be read.
     */
    public static Date parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        for (String pattern : UTC_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            if (pattern.endsWith("'Z'")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        LogUtils.w("DateUtils2", "unreadable date: " + text);
        return null;
    }

    /**
     * Time from the given moment until now, in the given unit (milliseconds per unit, as in
     * TimeConstants).
     */
    public static long getTimeSpanByNow(long millis, int unit) {
        return (System.currentTimeMillis() - millis) / unit;
    }

    // ---- files

    /**
     * The part of a recording's path that goes between the account's file cache directory, which
     * SoundLevelRecorder.startRecordingM4a puts in front (and which exists), and the file's name:
     * none, the recording lies in that directory.
     */
    public static String getAudioCacheDir() {
        return "";
    }
}
