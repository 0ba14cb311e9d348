package com.miveren.rfutils.utils;

/**
 * Value checks.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /**
     * A count is valid when it is greater than zero.
     */
    public static boolean isValid(int value) {
        return value > 0;
    }
}
