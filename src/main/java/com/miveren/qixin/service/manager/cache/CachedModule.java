/*
 * Serves cache entries for a message-manager module. Each subclass supplies a CacheStore, and by
 * default the store is wrapped in an ExpiringCache that runs asynchronous loads on the inherited
 * moduleExecutor. Callers read through the cache in one of three ways: with a callback,
 * synchronously, or as an Observable built on the module queue.
 */
package com.miveren.qixin.service.manager.cache;

import com.miveren.qixin.service.manager.cache.store.CacheBase;
import com.miveren.qixin.service.manager.cache.store.CacheEntry;
import com.miveren.qixin.service.manager.cache.store.CacheStore;
import com.miveren.qixin.service.manager.cache.store.ExpiringCache;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.qixin.utils.ValueSupplier;

import io.reactivex.Observable;

public abstract class CachedModule<T extends CacheEntry> extends BaseMessageManager {

    /**
     * Field initializers run during this class's construction, before any subclass field is set,
     * so createStore overrides must not rely on subclass state. The store field is declared first
     * because createCache reads it.
     */
    protected final CacheStore<T> store = createStore();
    protected final CacheBase<T> cache = createCache();

    protected abstract CacheStore<T> createStore();

    public void loadAsync(String key, ValueCallback2<T> callback) {
        cache.load(key, callback);
    }

    protected CacheBase<T> createCache() {
        return new ExpiringCache<>(store, moduleExecutor);
    }

    /**
     * With the default ExpiringCache this runs on the caller's thread and may block on a disk load
     * when the memory tier misses or is stale.
     */
    public T getCached(final String key) {
        return cache.get(key);
    }

    public Observable<T> getCachedObservable(final String key) {

        // The synchronous lookup is handed to createObservableOnModuleQueue as a supplier instead
        // of reading the cache here.
        return createObservableOnModuleQueue(new ValueSupplier<T>() {
            @Override
            public T get() {
                return getCached(key);
            }
        });

    }
}
