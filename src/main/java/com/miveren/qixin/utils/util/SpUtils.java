/*
 * Wraps SharedPreferences files by name. getInstance keeps one wrapper per name in a synchronized
 * map, and each read or write looks the file up again through the application context from
 * AppUtils. Strings can be written with apply or commit; booleans and removals always use apply.
 */
package com.miveren.qixin.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miveren.rfutils.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Named SharedPreferences store ("spUtils" when no name is given).
 */
public final class SpUtils {

    private static final String DEFAULT_NAME = "spUtils";
    /**
     * Guarded by its own monitor. A wrapper is created once per name and never removed.
     */
    private static final Map<String, SpUtils> INSTANCES = new HashMap<>();

    private final String name;

    private SpUtils(String name) {
        this.name = name;
    }

    public static SpUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SpUtils getInstance(String name) {
        synchronized (INSTANCES) {
            SpUtils sp = INSTANCES.get(name);
            if (sp == null) {
                sp = new SpUtils(name);
                INSTANCES.put(name, sp);
            }
            return sp;
        }
    }

    public static SpUtils getSp(String name) {
        return getInstance(name);
    }

    public static SpUtils getPrefs(String name) {
        return getInstance(name);
    }

    private SharedPreferences prefs() {
        return AppUtils.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        put(key, value, false);
    }

    /**
     * Stores the value; with commit set the write is finished before this returns.
     */
    public void put(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = prefs().edit().putString(key, value);
        if (commit) {
            // commit writes to disk now and blocks the caller; apply updates memory at once and
            // writes later.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void putString(String key, String value) {
        put(key, value, false);
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * The stored text, or "" when there is none.
     */
    public String getString(String key) {
        // A missing key and a stored empty string both read as "", and a missing boolean reads as
        // false.
        return prefs().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
