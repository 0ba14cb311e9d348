/*
 * Counts a null map as empty, so one call covers both cases.
 */
package com.daltalix.sdk.utils;

import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
