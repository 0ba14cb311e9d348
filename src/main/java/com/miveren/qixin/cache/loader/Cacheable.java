/*
 * Value flags that CacheManager reads: expiry triggers a server fetch, and shouldUpdateDB triggers
 * a database store.
 */
package com.miveren.qixin.cache.loader;

public interface Cacheable {
    boolean isExpired();

    boolean shouldUpdateDB();
}
