package com.miveren.rfutils.utils;

/**
 * Null and emptiness checks for any value (see {@link StringUtils#isEmpty(Object)}).
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isEmpty(Object value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return !StringUtils.isEmpty(value);
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }
}
