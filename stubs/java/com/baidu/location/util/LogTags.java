// Stand-in for the Baidu location SDK (com.baidu.location) internals: log tags of the cache classes.
package com.baidu.location.util;

public final class LogTags {

    public static final String tag = "baidu_location_cache";
    public static final String TAG = "baidu_location_service";

    private LogTags() {
    }
}
