/*
 * Database tier for CacheManager. needsUpdate defaults to false, which leaves refresh decisions to
 * the value's isExpired.
 */
package com.miveren.qixin.cache.loader;

public abstract class DatabaseLoader<K, V> implements AsyncLoader<K, V> {

    protected abstract long computeExpireTime(K key, V value);

    public boolean needsUpdate(K key, V value){
        return false;
    };

    public abstract void store(K key, V value);
}
