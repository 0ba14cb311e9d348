// Stand-in for the Baidu location SDK (com.baidu.location) internals: debug logger of the provider classes.
package com.baidu.location.util;

import android.util.Log;

public final class Logger2 {

    private Logger2() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
