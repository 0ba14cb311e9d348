package com.valvirex.util;

import java.util.Collection;

/**
 * Null-safe checks on collections.
 */
public final class Optionals {

    private Optionals() {
    }

    /** True when the collection is null or holds nothing. */
    public static boolean isEmtpy(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
