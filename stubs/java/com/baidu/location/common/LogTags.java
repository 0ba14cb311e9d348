// Stand-in for the Baidu location SDK (com.baidu.location) internals: log tag of the wifi classes.
package com.baidu.location.common;

public final class LogTags {

    public static final String TAG = "baidu_location_service";

    private LogTags() {
    }
}
