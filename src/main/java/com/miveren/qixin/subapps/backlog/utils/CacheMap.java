package com.miveren.qixin.subapps.backlog.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map that computes each missing value once with its CacheGetter and keeps it.
 */
public class CacheMap<K, V> {

    private final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<>();
    private final CacheGetter<K, V> getter;

    public CacheMap(CacheGetter<K, V> getter) {
        this.getter = getter;
    }

    public V get(K key) {
        V value = map.get(key);
        if (value == null) {
            value = getter.getObject(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return value;
    }
}
