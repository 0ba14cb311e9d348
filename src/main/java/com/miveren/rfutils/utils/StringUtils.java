package com.miveren.rfutils.utils;

/**
 * Empty and blank checks for strings.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        return !StringUtils2.isNotBlank(text);
    }
}
