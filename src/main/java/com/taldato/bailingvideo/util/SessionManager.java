/*
 * Reads and writes typed values in one private preferences file held in a static field, so every
 * instance, the one from getInstance included, shares it. init opens the file from a given
 * Context; otherwise each accessor opens it from RoomManager.appContext on first use, and when
 * neither is available the accessor throws NullPointerException. Getters return false, 0 or an
 * empty string for absent keys, and setters commit synchronously before returning the value they
 * were given.
 */
package com.taldato.bailingvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldato.bailingvideo.control.RoomManager;

/**
 * This class is saving and getting info from shared preferences.
 */
public class SessionManager {
	public static final String CMP_TIME_KEY = "CMP_TIME";
	public static final String CMP_RESULT_KEY = "CMP_RESULT";
	public static final String SNIFFER_TIME_KEY = "SNIFFER_TIME";
	public static final String SNIFFER_RESULT_KEY = "SNIFFER_RESULT";
	private static SharedPreferences prefs;
	private static final SessionManager INSTANCE = new SessionManager();
	private static final String PREFS_NAME = "BLINK_SETTIONS";
	private final String TAG = "BlinkSessionManager";

	public SessionManager() {

	}

	public static SessionManager getInstance() {
		return INSTANCE;
	}

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void ensurePrefs() {
		if (prefs == null && RoomManager.appContext != null) {
			prefs = RoomManager.appContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
		}
	}

	public Boolean getBoolean(String key) {
		ensurePrefs();
		return prefs.getBoolean(key, false);
	}

	public Long getLong(String key) {
		ensurePrefs();
		return prefs.getLong(key, 0);
	}

	public String getString(String key) {
		ensurePrefs();
		// The key is read twice, once for this log line and once for the result.
		BlinkLog.infoTagged(TAG, "getString with key == " + key
				+ "  &result == " + prefs.getString(key, ""));

		return prefs.getString(key, "");
	}

	/**
	 * A null value throws NullPointerException when it is unboxed for the editor.
	 */
	public long putLong(String key, Long value) {
		ensurePrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
		return value;
	}

	public String putString(String key, String value) {
		ensurePrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();

		return value;
	}

	public boolean putBoolean(String key, Boolean value) {
		ensurePrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
		return value;
	}
}
