/*
 * Wraps a private SharedPreferences file as a typed key-value store for one process run. init must
 * be called before the first getInstance, because the constructor opens the file through that
 * context. Creating the singleton also wipes every stored entry, so values written in an earlier
 * run are gone.
 */
package com.miveren.qixin.module.manager.runningstatus;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class RunningStatusCache {
    String cacheName = "running_status_cache";
    private static Context context;
    private static RunningStatusCache instance;
    private SharedPreferences preferences;

    public static void init(Context c) {
        context = c;
    }

    public static RunningStatusCache getInstance() {

        synchronized (RunningStatusCache.class) {
            if (instance == null) {
                instance = new RunningStatusCache();
            }
            return instance;
        }
    }

    private RunningStatusCache() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        }
        // Runs once per process, when the singleton is first created.
        clear2();
    }

    /**
     * 清除全部缓存
     */
    public void clear2() {
        preferences.edit().clear().commit();

    }

    /**
     * The default's runtime type selects the getter; a null default or an unsupported type returns
     * the default without reading. For example, get("k", 0) calls getInt, while get("k", 0.0), a
     * Double, just returns 0.0.
     */
    public <V> V get(@NonNull String key, V defaultValue) {
        V v = defaultValue;
        SharedPreferences sp = preferences;
        if (v instanceof String) {
            v = (V) sp.getString(key, (String) v);
        } else if (v instanceof Integer) {
            v = (V) Integer.valueOf(sp.getInt(key, (Integer) v));
        } else if (v instanceof Long) {
            v = (V) Long.valueOf(sp.getLong(key, (Long) v));
        } else if (v instanceof Boolean) {
            v = (V) Boolean.valueOf(sp.getBoolean(key, (Boolean) v));
        } else if (v instanceof Float) {
            v = (V) Float.valueOf(sp.getFloat(key, (Float) v));
        }
        return v;
    }

    public void remove2(String key) {
        // apply writes in the background, unlike the commit used in put and clear2.
        preferences.edit().remove(key).apply();
    }

    /**
     * Values of other types, including null, are skipped, but the empty edit is still committed
     * synchronously.
     */
    public <V> void put(@NonNull String key, V value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.commit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
