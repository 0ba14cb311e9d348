/*
 * Result callback for loadAsync. CacheManager reports a null result through onError with no
 * exception.
 */
package com.miveren.qixin.cache.loader;

public interface LoadCallback<K, V> {
    void onError(K key, Exception e);

    void onLoaded(K key, V value);
}
