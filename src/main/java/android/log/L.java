/*
 * Static wrappers that pass each message straight to the matching android.util.Log level, with no
 * filtering or formatting of their own; the Throwable overloads hand the exception on so its stack
 * trace is printed.
 */
package android.log;

import android.util.Log;

/**
 * Log helper of the video SDK: writes through android.util.Log, under "NemoSDK" when no tag is given.
 */
public final class L {

    private static final String TAG = "NemoSDK";

    /**
     * Private so no instance is ever made.
     */
    private L() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
