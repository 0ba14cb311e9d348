package com.miveren.rfutils.utils;

/**
 * Checks of user input.
 */
public final class InputCheckUtils {

    private InputCheckUtils() {
    }

    /**
     * See {@link StringUtils#isLegal(String, int)}.
     */
    public static boolean isValid(String input, int minLength) {
        return StringUtils.isLegal(input, minLength);
    }
}
