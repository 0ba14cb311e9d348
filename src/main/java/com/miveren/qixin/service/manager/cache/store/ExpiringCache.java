/*
 * Two-tier cache that checks the store's memory tier first. It falls back to the disk loader when
 * the memory entry is missing or older than a time-to-live, and copies disk hits back into memory.
 * Asynchronous loads run on the supplied executor and may invoke the callback more than once,
 * while synchronous reads run on the caller's thread. By default it reads memory, fetches on a
 * miss, and uses a three-day TTL.
 */
package com.miveren.qixin.service.manager.cache.store;

import com.miveren.qixin.utils.ValueCallback2;

import java.util.concurrent.ExecutorService;

public class ExpiringCache<T extends CacheEntry> extends CacheBase<T> {

    /**
     * Three days is 1000*60*60*24*3 = 259,200,000 ms, computed in int arithmetic, which stays
     * below Integer.MAX_VALUE.
     */
    private static final long DEFAULT_TTL_MS = 1000 * 60 * 60 * 24 * 3;
    protected boolean skipMemory = false;
    protected boolean fetchOnMiss = true;
    protected long ttlMillis = DEFAULT_TTL_MS;
    protected ExecutorService executor;

    public ExpiringCache(CacheStore<T> store, ExecutorService executor) {
        super(store);
        this.executor = executor;
    }

    @Override
    public void load(String key, ValueCallback2<T> callback) {
        loadWithOptions(key, skipMemory, fetchOnMiss, ttlMillis, callback);
    }

    @Override
    public T get(String key) {
        return getSyncWithTtl(key, skipMemory, fetchOnMiss, ttlMillis);
    }

    public void loadWithOptions(final String key, final boolean skipMem, final boolean fetch, final long ttl, final ValueCallback2<T>
            callback) {
        // The callback is invoked on the executor's thread, never on the caller's.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T entry = null;
                T defaultResp = null;
                boolean sent = false;
                if (!skipMem) {
                    entry = store.getFromMemory(key);
                    if (entry != null) {
                        sent = true;
                        // A memory hit is delivered even when expired. If it is expired and the
                        // disk load succeeds, the callback fires a second time with the fresh
                        // entry.
                        callback.doWith(entry);
                        if (!isExpired(entry, ttl)) {
                            // return the value if not expired
                            defaultResp = entry;
                        }
                    }
                }
                if (defaultResp == null && fetch) {
                    entry = store.loadFromDisk(key);
                    if (entry == null) {
                        // can't find entry
                    } else {
                        // Disk results are written back so the next read is served from memory
                        // with a new timestamp check.
                        store.putToMemory(key, entry);
                        sent = true;
                        callback.doWith(entry);
                    }
                }

                // Reached only when nothing was delivered, meaning memory was skipped or empty and
                // disk gave nothing or was not tried. defaultResp is null here, so the callback
                // receives null exactly once.
                if (!sent) {
                    callback.doWith(defaultResp);
                }
            }
        });
    }

    public void loadDefault(String key, boolean skipMem, boolean fetch, ValueCallback2<T> callback) {
        loadWithOptions(key, skipMem, fetch, ttlMillis, callback);
    }

    /**
     * An entry exactly ttl ms old still counts as fresh. For example, with ttl 1000 and a
     * timestamp at t=0, it is fresh at t=1000 and expired at t=1001. getTimestamp must not return
     * null.
     */
    protected boolean isExpired(T entry, long ttl) {
        return ((System.currentTimeMillis() - entry.getTimestamp().getTime()) > ttl);
    }

    public T getSync(String key, boolean skipMem, boolean fetch) {
        return getSyncWithTtl(key, skipMem, fetch, ttlMillis);
    }

    /**
     * Unlike the async path, an expired memory entry is never returned on its own. With fetch
     * false it yields null, and with fetch true it is returned only when the disk load finds
     * nothing.
     */
    public T getSyncWithTtl(String key, boolean skipMem, boolean fetch, long ttl) {
        T entry = null;
        T defaultResp = null;
        if (!skipMem) {
            entry = store.getFromMemory(key);
            if (entry != null) {
                if (!isExpired(entry, ttl)) {
                    // return the value if not expired
                    defaultResp = entry;
                }
            }
        }
        if (defaultResp == null && fetch) {
            T loaded = store.loadFromDisk(key);
            if (loaded != null) {
                store.putToMemory(key, loaded);
                defaultResp = loaded;
            } else {
                // fall back to the expired memory entry
                defaultResp = entry;
            }
        }

        return defaultResp;
    }


}
