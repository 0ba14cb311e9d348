/*
 * Thin wrappers over android.util.Log at debug, error, info and warn levels, each gated by one
 * compile-time constant.
 */
package com.miveren.qixin.f.config;

import android.util.Log;

public class AppLogger {
    /**
     * Being static final and true, every call reaches Log; setting it false silences all four
     * methods.
     */
    private static final boolean ENABLED = true;

    public static final void debug(String tag, String string) {
        if (ENABLED) {
            Log.d(tag, string);
        }
    }

    public static final void error(String tag, String string) {
        if (ENABLED) {
            Log.e(tag, string);
        }
    }

    public static final void info(String tag, String string) {
        if (ENABLED) {
            Log.i(tag, string);
        }
    }

    public static final void warn(String tag, String string) {
        if (ENABLED) {
            Log.w(tag, string);
        }
    }
}
