/*
 * Millisecond multipliers for time units as ints; DAY is 86400000, so 25 * DAY (2160000000)
 * overflows int, and longer spans must be computed in long.
 */
package com.miveren.qixin.utils.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TimeConstants {

    /**
     * 毫秒在毫秒中的时间
     */
    public static final int MSEC = 1;

    /**
     * 秒到毫秒的时间
     */
    public static final int SEC  = 1000;

    /**
     * 分钟到毫秒的时间
     */
    public static final int MIN  = 60000;

    /**
     * 小时到毫秒的时间
     */
    public static final int HOUR = 3600000;

    /**
     * 天到毫秒的时间
     */
    public static final int DAY  = 86400000;
    /**
     * Source retention means the compiler discards this annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
