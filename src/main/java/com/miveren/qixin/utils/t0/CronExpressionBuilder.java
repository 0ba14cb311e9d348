/*
 * Builds six-field Quartz-style cron strings (seconds, minutes, hours, day of month, month, day of
 * week) from sorted integer sets, parses such strings back, and describes the day part through a
 * TextProvider. Values enter through the single-value add methods, the collection add methods and
 * the parse methods. toExpressionString joins each set with commas and fills empty fields with
 * defaults. toCronExpression parses that string again and shifts the weekdays to Quartz numbering.
 * Weekday abbreviations and day suffixes are cached in static lists that all instances share.
 */
package com.miveren.qixin.utils.t0;

import android.content.Context;

import com.miveren.qixin.AppResources;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.quartz.CronExpression;

/**
 * Crontab表达式创建类
 */
public class CronExpressionBuilder {
    private static final String SEPARATOR = " ";
    /**
     * TreeSets keep every field sorted and free of duplicates, so adding 7, 2 and 4 joins as
     * '2,4,7'. Weekdays count 1 as Monday, and the add methods store Sunday as 7.
     */
    private Set<Integer> daysOfWeek = new TreeSet<>();
    private Set<Integer> months = new TreeSet<>();
    private Set<Integer> daysOfMonth = new TreeSet<>();
    private Set<Integer> hours = new TreeSet<>();
    private Set<Integer> minutes = new TreeSet<>();
    private Set<Integer> seconds = new TreeSet<>();
    /**
     * Static and filled on first use, so it is shared by every builder.
     */
    private static final ArrayList<String> WEEK_ABBRS = new ArrayList<>(7);

    /**
     * A list is filled only while it is empty, so the static lists keep the texts of the first
     * provider for the rest of the process, whatever language later providers use.
     */
    private void fillList(ArrayList array, TextProvider provider, int arrayRes) {
        if (array.size() > 0)
            return;
        Collections.addAll(array, provider.getStringArray2(arrayRes));
    }

    private void fillWeekAbbrs(TextProvider provider) {
        fillList(WEEK_ABBRS, provider, AppResources.ArrayRes.crontab_week_abs);
    }

    private static final ArrayList<String> DAY_SUFFIXES = new ArrayList<>(10);

    private void fillDaySuffixes(TextProvider provider) {
        fillList(DAY_SUFFIXES, provider, AppResources.ArrayRes.crontab_day_suffix);
    }

    private CronExpressionBuilder() {
    }

    public static CronExpressionBuilder create() {
        return new CronExpressionBuilder();
    }

    private String join(Set<Integer> data) {
        return StringUtils.join(data, ',');
    }

    private void addValues(Set<Integer> target, Collection<Integer> data) {
        target.addAll(data);

    }

    /**
     * Tokens such as '*' or '?' fail Integer.valueOf and are skipped, so a wildcard field leaves
     * its set empty and later renders with the default.
     */
    private void addParsed(Set<Integer> target, String[] items) {
        for (String item : items) {
            try {
                target.add(Integer.valueOf(item));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Parse Crontab string to CronExpressionBuilder
     *
     * @param source The string should looks like '0 0 * * 3 *'
     * @return The instance of CronExpressionBuilder
     */
    public static CronExpressionBuilder parse(String source) {
        CronExpressionBuilder builder = new CronExpressionBuilder();
        // Expects at least six space-separated fields in order; with fewer, nextToken throws
        // NoSuchElementException, and any extra fields are ignored. For example, '0 15 8 ? 1,2
        // 2,4,7' gives an empty day-of-month set and the weekdays {2,4,7}.
        StringTokenizer tockens = new StringTokenizer(source, SEPARATOR, false);
        builder.parseSeconds(StringUtils.split(tockens.nextToken().trim(), ','));
        builder.parseMinutes(StringUtils.split(tockens.nextToken().trim(), ','));
        builder.parseHours(StringUtils.split(tockens.nextToken().trim(), ','));
        builder.parseDaysOfMonth(StringUtils.split(tockens.nextToken().trim(), ','));
        builder.parseMonths(StringUtils.split(tockens.nextToken().trim(), ','));
        // Unlike addDayOfWeek, a parsed 0 stays 0; toCronExpression still sends it to Quartz as
        // Sunday because 0 % 7 + 1 = 1.
        builder.parseDaysOfWeek(StringUtils.split(tockens.nextToken().trim(), ','));
        return builder;
    }

    /**
     * Returns the builder's own set, so changes made through it alter the generated expression;
     * the other getters work the same way.
     */
    public Set<Integer> getSeconds() {
        return seconds;
    }

    /**
     * Generate Quartz CronExpression. Quartz counts weekdays from 1 = Sunday to 7 = Saturday, so
     * this builder's weekdays (0 or 7 = Sunday, 1 = Monday) are shifted by one day.
     *
     * @return The executable cron expression
     */
    public CronExpression toCronExpression() throws ParseException {
        // Works on a parsed copy, so this builder's weekdays stay unchanged.
        CronExpressionBuilder quartz = parse(toExpressionString());
        quartz.daysOfWeek.clear();
        // For example, the weekdays {2,4,7} become {3,5,1}, so '0 15 8 ? 1,2 2,4,7' reaches Quartz
        // as '0 15 8 ? 1,2 1,3,5'.
        for (int day : daysOfWeek) quartz.daysOfWeek.add(day % 7 + 1);
        // Throws ParseException when Quartz rejects a field.
        return new CronExpression(quartz.toExpressionString());
    }

    /**
     * Generate standard Crontab string.
     *
     * @return The crontab string
     */
    public String toExpressionString() {
        StringBuffer exp = new StringBuffer();
        // Empty seconds, minutes and hours render as '0' and empty months as '*'; with every set
        // empty the result is '0 0 0 * * ?'.
        if (seconds.size() > 0) {
            exp.append(join(seconds));
        } else {
            exp.append("0");
        }
        exp.append(SEPARATOR);
        if (minutes.size() > 0) {
            exp.append(join(minutes));
        } else {
            exp.append("0");
        }
        exp.append(SEPARATOR);

        if (hours.size() > 0) {
            exp.append(join(hours));
        } else {
            exp.append("0");
        }

        exp.append(SEPARATOR);
        // Quartz needs "?" in exactly one day field. With no weekdays, day of week gets "?" and an
        // empty day of month becomes "*". Otherwise day of month gets "?". If both sets have
        // values, day of month takes precedence and day of week gets "?".
        boolean assumeDaysOfWeek = daysOfWeek.size() == 0 || daysOfMonth.size() > 0;
        // For example, days of month {1,15} together with weekday {3} give '0 0 0 1,15 * ?', so
        // the weekdays do not appear in the string.
        if (daysOfMonth.size() > 0) {
            exp.append(join(daysOfMonth));
        } else {
            exp.append(assumeDaysOfWeek ? "*" : "?");
        }
        exp.append(SEPARATOR);

        if (months.size() > 0) {
            exp.append(join(months));
        } else {
            exp.append("*");
        }

        exp.append(SEPARATOR);
        if (assumeDaysOfWeek) exp.append('?');
        else exp.append(join(daysOfWeek));

        return exp.toString();
    }

    /**
     * Describe the schedule with texts from the context's resources.
     */
    public String describe(Context context) {
        return describeWith(new ContextTextProvider(context));
    }

    String describeWith(TextProvider provider) {
        boolean isMonthDay = daysOfMonth.size() > 0;
        boolean isWeekDay = daysOfWeek.size() > 0;
        String splitChar = provider.getString(AppResources.StringRes.crontab_desc_split_char);

        // With neither days of month nor weekdays, the schedule counts as daily.
        if (!isWeekDay && !isMonthDay) {
            return provider.getString(AppResources.StringRes.crontab_desc_every_day);
        }

        // Days of month win over weekdays, the same precedence toExpressionString uses.
        if (isMonthDay) {
            StringBuffer desc = new StringBuffer(provider.getString(AppResources.StringRes.crontab_desc_every_month_day));
            Iterator<Integer> days = daysOfMonth.iterator();
            fillDaySuffixes(provider);
            while (days.hasNext()) {
                int day = days.next();
                desc.append(day);
                // The suffix is chosen by the day modulo the list length, so an empty suffix list
                // throws ArithmeticException; with the Chinese texts, days {1,15} give '每月1号、15号'.
                desc.append(DAY_SUFFIXES.get(day % DAY_SUFFIXES.size()));

                if (days.hasNext()) desc.append(splitChar);
            }
            return desc.toString();
        }
        StringBuffer desc = new StringBuffer(provider.getString(AppResources.StringRes.crontab_desc_every_week_day));
        Iterator<Integer> days = daysOfWeek.iterator();
        fillWeekAbbrs(provider);
        while (days.hasNext()) {
            int dayOfWeek = days.next();
            // Weekdays beyond the abbreviation list are skipped. Sunday stored as 7 reads the last
            // entry and 0 reads the first.
            if (dayOfWeek < WEEK_ABBRS.size()) {
                desc.append(WEEK_ABBRS.get(dayOfWeek));
                if (days.hasNext()) desc.append(splitChar);
            }
        }
        return desc.toString();
    }

    /**
     * 返回第一组小时和第一组分钟
     */
    public String getFirstTime() {
        // The sets are sorted, so the smallest hour and minute are used; hour 8 and minute 5 give
        // '8:5', with no padding. If either set is empty, the result is an empty string.
        if (hours.size() > 0 && minutes.size() > 0) {
            Integer firstHour = hours.iterator().next();
            Integer firstMinute = minutes.iterator().next();
            return firstHour + ":" + firstMinute;
        }

        return "";
    }

    public CronExpressionBuilder addDayOfMonth(int day) {
        daysOfMonth.add(day);
        return this;
    }

    public CronExpressionBuilder addDaysOfMonth(Collection<Integer> days) {
        addValues(daysOfMonth, days);
        return this;
    }

    public CronExpressionBuilder parseDaysOfMonth(String[] dayStrs) {
        addParsed(daysOfMonth, dayStrs);
        return this;
    }

    public CronExpressionBuilder addDayOfWeek(int day) {
        // Sunday may be given as 0 or 7; it is stored as 7 so both forms end up as one entry.
        if (day == 0) day = 7;
        daysOfWeek.add(day);
        return this;
    }

    public CronExpressionBuilder addDaysOfWeek(Collection<Integer> days) {
        // A 0 is rewritten to 7 in the caller's own collection, so that collection must support
        // remove and add.
        if (days.contains(0)) {
            days.remove(0);
            days.add(7);
        }
        addValues(daysOfWeek, days);
        return this;
    }

    public CronExpressionBuilder parseDaysOfWeek(String[] dayStrs) {
        addParsed(daysOfWeek, dayStrs);
        return this;
    }

    public CronExpressionBuilder addHour(int hour) {
        hours.add(hour);
        return this;
    }

    public CronExpressionBuilder addHours(Collection<Integer> hours) {
        addValues(this.hours, hours);
        return this;
    }

    public CronExpressionBuilder parseHours(String[] hourStrs) {
        addParsed(hours, hourStrs);
        return this;
    }

    public CronExpressionBuilder addMinute(int minute) {
        minutes.add(minute);
        return this;
    }

    public CronExpressionBuilder addMinutes(Collection<Integer> minutes) {
        addValues(this.minutes, minutes);
        return this;
    }

    public CronExpressionBuilder parseMinutes(String[] minuteStrs) {
        addParsed(minutes, minuteStrs);
        return this;
    }

    public CronExpressionBuilder addMonth(int month) {
        months.add(month);
        return this;
    }

    public CronExpressionBuilder addMonths(Collection<Integer> months) {
        addValues(this.months, months);
        return this;
    }

    public CronExpressionBuilder parseMonths(String[] monthStrs) {
        addParsed(months, monthStrs);
        return this;
    }

    public CronExpressionBuilder addSecond(int second) {
        seconds.add(second);
        return this;
    }

    public CronExpressionBuilder addSeconds(Collection<Integer> seconds) {
        addValues(this.seconds, seconds);
        return this;
    }

    public CronExpressionBuilder parseSeconds(String[] secondStrs) {
        addParsed(seconds, secondStrs);
        return this;
    }

    public Set<Integer> getDaysOfMonth() {
        return daysOfMonth;
    }

    public Set<Integer> getDaysOfWeek() {
        return daysOfWeek;
    }

    public Set<Integer> getHours() {
        return hours;
    }

    public Set<Integer> getMinutes() {
        return minutes;
    }

    public Set<Integer> getMonths() {
        return months;
    }
}
