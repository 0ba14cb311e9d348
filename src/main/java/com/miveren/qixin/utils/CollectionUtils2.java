/*
 * Generic helpers that filter an Iterable or a Map through a caller-supplied predicate, and run a
 * callback on each element of an Iterable.
 */
package com.miveren.qixin.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollectionUtils2 {

    /**
     * Returns a new LinkedList of the items the predicate accepts, in iteration order; a null
     * collection gives null, not an empty list.
     */
    public static <E> List<E> filter(Iterable<E> collection, Filter2<E> filter) {
        if (collection == null) {
            return null;
        }
        List<E> res = new LinkedList<>();
        for (E item : collection) {
            if (filter.filter(item)) {
                res.add(item);
            }
        }
        return res;
    }

    public static <K, V> Map<K, V> filterMap(Map<K, V> collection, Filter2<Map.Entry<K, V>> filter) {
        if (collection == null) {
            return null;
        }
        // Accepted entries go into a new HashMap, so the input map's iteration order is not kept;
        // a null map gives null.
        Map<K, V> map = new HashMap<>();
        for (Map.Entry<K, V> entry : collection.entrySet()) {
            if (filter.filter(entry)) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    public static <K, V> Map<K, V> filterMapValues(Map<K, V> collection, Filter2<V> filter2) {
        // Wraps the value predicate so that it sees only each entry's value.
        return filterMap(collection, input -> filter2.filter(input.getValue()));
    }

    public interface Filter2<T> {
        boolean filter(T object);
    }

    public static <E> void forEachItem(Iterable<E> collection, ValueCallback2<E> callback) {
        // A null collection returns without calling the callback.
        if (collection == null) {
            return;
        }
        for (E item : collection) {
            callback.doWith(item);
        }
    }
}
