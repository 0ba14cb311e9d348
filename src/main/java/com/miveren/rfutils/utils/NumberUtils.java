package com.miveren.rfutils.utils;

/**
 * Number checks.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * A count is valid when it is greater than zero.
     */
    public static boolean isValid(int value) {
        return value > 0;
    }
}
