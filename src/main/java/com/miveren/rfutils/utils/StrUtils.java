/*
 * True only for null or zero-length text; whitespace alone counts as content.
 */
package com.miveren.rfutils.utils;

/**
 * Empty check for strings.
 */
public final class StrUtils {

    private StrUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
