/*
 * Reads a value through three tiers in turn: the memory cache, then the database loader, then the
 * server loader. Server results can be written back to the database and are placed in memory. init
 * must run before any load, because it sets the tiers and the executor. Synchronous and
 * asynchronous loads both go through the synchronized loadByKey, and asynchronous ones run one at
 * a time on a single-thread executor. updateCache fetches from the server, stores the result in
 * the database and drops the memory copy, so the next load misses memory and asks the database
 * loader.
 */
package com.miveren.qixin.cache.loader;

import com.miveren.qixin.cache.memory.Cache;
import com.miveren.qixin.cache.memory.CacheEntry;
import com.miveren.qixin.cache.memory.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class CacheManager<K, V extends Cacheable> {
    private static final int DEFAULT_MEM_CACHE_CAPACITY = 50;
    /**
     * Only CACHE_SOURCE_MEM changes behaviour: a non-null result from any other source is put into
     * the memory cache.
     */
    private static final int CACHE_SOURCE_MEM = 1;
    private static final int CACHE_SOURCE_DB = 2;
    private static final int CACHE_SOURCE_SERVER = 3;
    private static final int CACHE_SOURCE_UNKNOWN = 4;

    protected Cache<K, V> memCache = null;
    protected DatabaseLoader<K, V> databaseLoader = null;
    protected AsyncLoader<K, V> serverLoader = null;
    private ExecutorService executorService = null;

    /**
     * Worked case: memory misses and the database returns v whose isExpired is true, then the
     * server returns null. v is kept, cacheSrc stays DB and v is put into memory, so the stale
     * value is served when the server has nothing newer.
     */
    private V loadByKey_l(K key, boolean checkExpireTime) {
        if(key == null){
            return null;
        }

        int cacheSrc = CACHE_SOURCE_UNKNOWN;
        V value = null;
        CacheEntry<K, V> entry = memCache.get(key);
        if (entry != null) {
            value = entry.getValue();
            cacheSrc = CACHE_SOURCE_MEM;
        } else {
            value = databaseLoader.load(key);
            if(value != null){
                cacheSrc = CACHE_SOURCE_DB;
            }
        }

        boolean expired = false;

        // A null value skips needsUpdate. needsUpdate is asked even for a value found in memory,
        // and checkExpireTime only matters when needsUpdate returned false.
        if (value == null || databaseLoader.needsUpdate(key, value)) {
            expired = true;
        } else if(checkExpireTime){
            expired = value.isExpired();
        }

        if (expired) {
            V newValue = serverLoader.load(key);
            if (newValue != null) {
                value = newValue;
                cacheSrc = CACHE_SOURCE_SERVER;
                if (value.shouldUpdateDB()) {
                    databaseLoader.store(key, value);
                }
            }
        }

        if (value != null && cacheSrc != CACHE_SOURCE_MEM) {
            memCache.put(key, value);
        }

        return value;
    }

    public void init(DatabaseLoader<K, V> databaseLoader, AsyncLoader<K, V> serverLoader) {
        init(new LruCache<K, V>(DEFAULT_MEM_CACHE_CAPACITY), databaseLoader, serverLoader);
    }

    public void init(Cache<K, V> memCache, DatabaseLoader<K, V> databaseLoader, AsyncLoader<K, V> serverLoader) {
        this.memCache = memCache;
        this.databaseLoader = databaseLoader;
        this.serverLoader = serverLoader;
        executorService = Executors.newSingleThreadExecutor();
    }

    public synchronized V loadByKey(K key) {
        return loadByKey_l(key, true);
    }

    /**
     * The callback runs on the executor thread. A null result is reported through onError with a
     * null exception, and a null callback only fills the caches.
     */
    public void LoadByKeyAsync(final K key, final LoadCallback<K, V> callback) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                V value = loadByKey(key);
                if (callback != null) {
                    if (value != null) {
                        callback.onLoaded(key, value);
                    } else {
                        callback.onError(key, null);
                    }
                }
            }
        });
    }

    public void clearMemCache() {
        // The new cache is always a default 50-slot LruCache, even when init was given another
        // Cache.
        memCache = new LruCache<K, V>(DEFAULT_MEM_CACHE_CAPACITY);
    }

    /**
     * The server value is stored whatever its shouldUpdateDB says. A null server result, or a call
     * before init, changes nothing.
     */
    public synchronized void updateCache(K key) {
        if (serverLoader != null) {
            V value = serverLoader.load(key);
            if (value != null) {
                if (memCache != null) {
                    memCache.remove(key);// 内存中删除
                }
                if (databaseLoader != null) {
                    databaseLoader.store(key, value);// 数据库中存
                }
            }
        }
    }
}
