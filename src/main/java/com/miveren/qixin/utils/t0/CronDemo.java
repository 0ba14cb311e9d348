/*
 * Prints a weekly schedule built with the builder, then its run times over the next year as
 * computed by Quartz, then its English description and its first time.
 */
package com.miveren.qixin.utils.t0;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.quartz.CronExpression;

public class CronDemo {

    public static void main(String[] args) {
        // The weekday set is sorted and seconds default to 0, so this prints '0 15 8 ? 1,2 2,4,7'.
        String crontab = CronExpressionBuilder.create()
                .addMinute(15).addHour(8)
                .addMonth(1)
                .addMonth(2)
                .addDayOfWeek(7)
                .addDayOfWeek(2)
                .addDayOfWeek(4)
                .toExpressionString();
        System.out.println(crontab);

        CronExpressionBuilder cronExpressionBuilder = CronExpressionBuilder.parse(crontab);
        try {
            CronExpression executber = cronExpressionBuilder.toCronExpression();
            Date now = new Date();
            Date last = new Date(System.currentTimeMillis() + 1000L * 3600 * 24 * 365);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The limit is checked before each step, so the last printed time can fall after the
            // one-year mark.
            while (now.before(last)) {
                now = executber.getNextValidTimeAfter(now);
                System.out.println(sdf.format(now));
            }
            // Prints 'Every Tue,Thu,Sun'.
            System.out.println(cronExpressionBuilder.describeWith(new LocaleTextProvider(LocaleTextProvider.ENGLISH_LANGUAGE)));
            // Prints '8:15'.
            System.out.println(cronExpressionBuilder.getFirstTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
