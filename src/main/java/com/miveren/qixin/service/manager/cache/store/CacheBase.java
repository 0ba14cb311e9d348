/*
 * Base for caches over a CacheStore: load answers through a callback, while get returns the entry
 * directly.
 */
package com.miveren.qixin.service.manager.cache.store;

import com.miveren.qixin.utils.ValueCallback2;

public abstract class CacheBase<T extends CacheEntry> {

    protected CacheStore<T> store;

    public CacheBase(CacheStore<T> store) {
        this.store = store;
    }

    public abstract void load(String key, ValueCallback2<T> callback);

    public abstract T get(String key);

}
