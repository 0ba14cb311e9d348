/*
 * Wraps android.util.Log at debug, info, warning and error levels; with DEBUG fixed to true, every
 * call is forwarded with its tag and message.
 */
package com.miveren.qixin.subapps.backlog.umapp.utils;

import android.util.Log;

public class LogHelper {
	private static final boolean DEBUG = true;
	public static final void d(String tag, String message) {
		if (DEBUG) {
			Log.d(tag, message);
		}
	}
	public static final void i(String tag, String message) {
		if (DEBUG) {
			Log.i(tag, message);
		}
	}
	public static final void w(String tag, String message) {
		if (DEBUG) {
			Log.w(tag, message);
		}
	}
	public static final void e(String tag, String message) {
		if (DEBUG) {
			Log.e(tag, message);
		}
	}
}
