/*
 * Compares two strings by content, treating two nulls as equal and a single null as unequal.
 */
package com.miveren.rfutils.utils;

/**
 * Null-safe string comparison.
 */
public final class StringCompareUtils {

    private StringCompareUtils() {
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
