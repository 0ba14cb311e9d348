/*
 * Anything cached must expose the time it was stored, which ExpiringCache compares against its
 * time-to-live.
 */
package com.miveren.qixin.service.manager.cache.store;

import java.util.Date;

public interface CacheEntry {

    Date getTimestamp();

}
