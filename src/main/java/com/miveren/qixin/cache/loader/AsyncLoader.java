/*
 * Loader with a blocking load and a callback-based loadAsync for each key.
 */
package com.miveren.qixin.cache.loader;

public interface AsyncLoader<K, V> {

    V load(K key);

    void loadAsync(K key, LoadCallback<K, V> callback);
}
