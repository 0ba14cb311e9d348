/*
 * Deprecated cache loader that writes an entity through to the database loader and evicts its key
 * from the memory cache.
 */
package com.miveren.qixin.subapps.rxmail.database;

import com.miveren.qixin.cache.loader.Cacheable;
import com.miveren.qixin.cache.loader.CacheManager;

/**
 * 继承 CacheManager 的方式
 */
@Deprecated
public class RMDBEntityLoader<K, V extends Cacheable> extends CacheManager {

    /**
     * 从 memCache 中移除该 key，并将 Entity 写入 databaseLoader
     */
    public synchronized void updateCache(K key, V entity) {
        // A null entity is ignored, leaving both the cache and the database untouched.
        if (null == entity) {
            return;
        }
        if (null != memCache) memCache.remove(key);
        if (null != databaseLoader) databaseLoader.store(key, entity);
    }
}
