/*
 * Store whose get returns the CacheEntry wrapper rather than the bare value.
 */
package com.miveren.qixin.cache.memory;

public interface Cache<K, V> {
    void put(K key, V value);

    CacheEntry<K, V> get(K key);

    void remove(K key);
}
