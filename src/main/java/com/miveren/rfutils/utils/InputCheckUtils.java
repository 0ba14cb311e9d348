package com.miveren.rfutils.utils;

/**
 * Checks of user input.
 */
public final class InputCheckUtils {

    private InputCheckUtils() {
    }

    /**
     * See {@link StringUtils3#isLegal(String, int)}.
     */
    public static boolean isValid(String input, int minLength) {
        return StringUtils3.isLegal(input, minLength);
    }
}
