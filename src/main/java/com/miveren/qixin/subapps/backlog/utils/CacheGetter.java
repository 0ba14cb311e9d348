package com.miveren.qixin.subapps.backlog.utils;

/**
 * Computes the value of a key for CacheMap.
 */
public interface CacheGetter<K, V> {
    V getObject(K key);
}
