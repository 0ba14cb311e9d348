/*
 * Backing store for a cache. Subclasses must load from disk, while the memory tier defaults to
 * nothing: lookups return null and puts return false.
 */
package com.miveren.qixin.service.manager.cache.store;

public abstract class CacheStore<T extends CacheEntry> {

    public abstract T loadFromDisk(String key);

    public T getFromMemory(String key) {
        return null;
    }

    public boolean putToMemory(String key, T entry) {
        return false;
    }


}
