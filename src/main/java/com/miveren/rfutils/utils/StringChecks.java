/*
 * Tells null or zero-length text apart from anything else, so a single space is not empty.
 */
package com.miveren.rfutils.utils;

/**
 * Empty check for strings.
 */
public final class StringChecks {

    private StringChecks() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
