/*
 * True only for a non-null collection that holds at least one element.
 */
package com.miveren.rfutils.utils;

import java.util.Collection;

/**
 * List checks.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}
