// Stand-in for the Baidu location SDK (com.baidu.location) internals: settings of the location cache, only the members the app's code uses.
package com.baidu.location.util;

import android.os.Environment;

public final class LocationConfig {

    /** Number of 1024-byte record slots in the GPS temp cache file. */
    public static int maxCount = 720;

    private LocationConfig() {
    }

    /** Root folder under which the SDK keeps its files. */
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
