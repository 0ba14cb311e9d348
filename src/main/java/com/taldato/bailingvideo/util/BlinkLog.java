/*
 * Gates Android logcat output by one global level: each method logs only when level is at or below
 * its own severity, so with level at LEVEL_WARN, debug and info are dropped while warn, error and
 * wtf still pass. Tags are the caller's tag with "blink_" in front, and showThreadName puts
 * "[thread]" before the message. error, errorTagged, info, infoTagged, debugTagged and warnTagged
 * also pass "tag][msg" to LogWriter.write. The other logging methods reach logcat only. print and
 * println go to standard output and are gated by consoleEnabled instead of level.
 */
package com.taldato.bailingvideo.util;

import android.util.Log;

public class BlinkLog {
	public static final int LEVEL_DEBUG = Log.DEBUG;
	public static final int LEVEL_INFO = Log.INFO;
	public static final int LEVEL_WARN = Log.WARN;
	public static final int LEVEL_ERROR = Log.ERROR;
	public static final int LEVEL_WTF = Log.ASSERT;
	/**
	 * One above Log.ASSERT, so with level set to this every check fails, the wtf ones included,
	 * and nothing is logged.
	 */
	public static final int LEVEL_NONE = Log.ASSERT + 1;
	private static String TAG_PREFIX = "blink_";

	/**
	 * Any int is accepted, and values below LEVEL_DEBUG behave like LEVEL_DEBUG for every method
	 * here.
	 */
	public static int level = LEVEL_DEBUG;
	public static boolean fileLogEnabled = false;
	/**
	 * Only print and println read this flag; the level checks do not.
	 */
	public static boolean consoleEnabled = false;
	public static boolean showThreadName = false;

	public static void logInfo(String msg) {
		BlinkLog.info(msg);
	}

	public static void logInfoTagged(String tag, String msg) {
		BlinkLog.infoTagged(tag, msg);
	}

	public static void error(String msg) {
		if (level <= LEVEL_ERROR) {
			Log.e(TAG_PREFIX, showThreadName ? "[" + getThreadName() + "]" + msg
					: msg);
			// The untagged form writes "][msg", the same layout as the tagged "tag][msg" with an
			// empty tag.
			LogWriter.write("][" +msg);
		}
	}

	public static void errorTagged(String tag, String msg) {
		if (level <= LEVEL_ERROR) {
			Log.e(TAG_PREFIX + tag, showThreadName ? "[" + getThreadName()
					+ "]" + msg : msg);
			LogWriter.write(tag + "][" + msg);
		}
	}

	/**
	 * Passes the Throwable to logcat so its stack trace is printed; this path does not call
	 * LogWriter.
	 */
	public static void errorWithThrowable(String tag, String msg,
			Throwable thr) {
		if (level <= LEVEL_ERROR) {
			Log.e(TAG_PREFIX + tag, showThreadName ? "[" + getThreadName()
					+ "]" + msg : msg, thr);
		}
	}

	private static String getThreadName() {
		return Thread.currentThread().getName();
	}

	/**
	 * Prefixes the simple class name of obj and ignores showThreadName; a null obj throws
	 * NullPointerException.
	 */
	public static void infoFor(Object obj, String msg) {
		if (level <= LEVEL_INFO) {
			Log.i(TAG_PREFIX, "[" + obj.getClass().getSimpleName() + "]" + msg);
		}
	}

	public static void infoForTagged(Object obj, String tag, String msg) {
		if (level <= LEVEL_INFO) {
			Log.i(TAG_PREFIX + tag,
					"[" + obj.getClass().getSimpleName() + "]" + msg);
		}
	}

	public static void info(String msg) {
		if (level <= LEVEL_INFO) {
			Log.i(TAG_PREFIX, showThreadName ? "[" + getThreadName() + "]"
					+ msg : msg);
			LogWriter.write("][" +msg);
		}
	}

	public static void debugTagged(String tag, String msg) {
		if (level <= LEVEL_DEBUG) {
			Log.d(TAG_PREFIX + tag, showThreadName ? "[" + getThreadName()
					+ "]" + msg : msg);
			LogWriter.write(tag + "][" + msg);
		}
	}

	public static void infoTagged(String tag, String msg) {
		if (level <= LEVEL_INFO) {
			Log.i(TAG_PREFIX + tag, showThreadName ? "[" + getThreadName()
					+ "]" + msg : msg);
			LogWriter.write(tag + "][" + msg);
		}
	}

	/**
	 * Formatting with the English locale happens inside the check, so it costs nothing when INFO
	 * is disabled.
	 */
	public static void infoFormat(String tag, String format, Object... args) {
		if (level <= LEVEL_INFO) {
			String msg = NetworkUtils2.format(format, args);
			Log.i(TAG_PREFIX + tag, showThreadName ? "[" + getThreadName() + "]"
					+ msg : msg);
		}
	}
	public static void print(Object obj) {
		if (consoleEnabled) {
			System.out.print(showThreadName ? "[" + getThreadName() + "]"
					+ obj : obj);
		}
	}

	public static void println(Object obj) {
		if (consoleEnabled) {
			System.out.println(showThreadName ? "[" + getThreadName() + "]"
					+ obj : obj);
		}
	}

	public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public static void warnTagged(String tag, String msg) {
		if (level <= LEVEL_WARN) {
			Log.w(TAG_PREFIX + tag, showThreadName ? "[" + getThreadName()
					+ "]" + msg : msg);
			LogWriter.write(tag + "][" + msg);
		}
	}

	public static void warnWithThrowable(String tag, String msg,
			Throwable thr) {
		if (level <= LEVEL_WARN) {
			Log.w(TAG_PREFIX + tag, showThreadName ? "[" + getThreadName()
					+ "]" + msg : msg, thr);
		}
	}

	public static void warnWithCause(String tag, Throwable thr) {
		if (level <= LEVEL_WARN) {
			Log.w(TAG_PREFIX + tag, thr);
		}
	}

	/**
	 * Passes unless level is above LEVEL_WTF, as with LEVEL_NONE.
	 */
	public static void wtf(String tag, String msg) {
		if (level <= LEVEL_WTF) {
			Log.wtf(TAG_PREFIX + tag, msg);
		}
	}

	public static void wtfWithThrowable(String tag, String msg, Throwable thr) {
		if (level <= LEVEL_WTF) {
			Log.wtf(TAG_PREFIX + tag, msg, thr);
		}
	}

	public static void wtfWithCause(String tag, Throwable thr) {
		if (level <= LEVEL_WTF) {
			Log.wtf(TAG_PREFIX + tag, thr);
		}
	}
}
