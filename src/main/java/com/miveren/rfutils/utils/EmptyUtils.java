package com.miveren.rfutils.utils;

/**
 * Emptiness checks for any value (see {@link StringUtils#isEmpty(Object)}).
 */
public final class EmptyUtils {

    private EmptyUtils() {
    }

    public static boolean isEmpty(Object value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return !StringUtils.isEmpty(value);
    }
}
