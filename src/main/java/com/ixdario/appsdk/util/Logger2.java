/*
 * Thin wrappers that pass tag and message straight to logcat at debug, info, warning or error
 * priority; error and e behave the same.
 */
package com.ixdario.appsdk.util;

import android.util.Log;

/**
 * SDK log, written to logcat.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
