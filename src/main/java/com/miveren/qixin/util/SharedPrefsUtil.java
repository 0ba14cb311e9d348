/*
 * Reads and writes typed values in one SharedPreferences file named by PREF_NAME, opened in
 * multi-process mode. Every method opens that file into the static prefs field on first use and
 * reuses it afterwards. The Context passed on that first call is therefore the one that counts,
 * and Context arguments on later calls are ignored. Overloads without a Context use the base
 * context of the RuixinApp instance; some of them delegate to the Context overload and others
 * repeat its steps. Each put commits its single key before returning.
 */
package com.miveren.qixin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miveren.qixin.RuixinApp;

public class SharedPrefsUtil {

    private static final String PREF_NAME = "CNPCOA";
    /**
     * Shared by every method and never reset once assigned, so it stays bound to the file opened
     * first.
     */
    private static SharedPreferences prefs;

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        // Returns defValue when the key is absent. As with SharedPreferences in general, a key
        // stored with a different type throws ClassCastException.
        return prefs.getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            // Opens the file from the application's base context, so this overload works without a
            // Context from the caller.
            prefs = RuixinApp.getInstance().getBaseContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }
        return prefs.getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        return prefs.getFloat(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        Context context = RuixinApp.getInstance().getBaseContext();
        // Delegates to the Context overload. If prefs is already open, the context fetched here is
        // not used.
        return getFloat(context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        return prefs.getInt(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = RuixinApp.getInstance().getBaseContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        return prefs.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        return prefs.getLong(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        // The base context is fetched first, but it is only used when prefs is still null.
        Context context = RuixinApp.getInstance().getBaseContext();
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        return prefs.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        // Returns defValue, which may be null, when the key is missing.
        return prefs.getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = RuixinApp.getInstance().getBaseContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        return prefs.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        // Every put opens a fresh editor and commits a single key, so several puts in a row mean
        // several separate writes.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit() writes synchronously and returns a success flag, and that flag is not passed
        // back to the caller.
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
        Context context = RuixinApp.getInstance().getBaseContext();
        putBoolean(context, key, value);
    }

    public static void putFloat(Context context, String key, float value) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putFloat(String key, float value) {
        Context context = RuixinApp.getInstance().getBaseContext();
        putFloat(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        Context context = RuixinApp.getInstance().getBaseContext();
        putInt(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Repeats the lazy open and the commit of putLong(Context, ...) inline rather than delegating
     * to it, with the same effect.
     */
    public static void putLong(String key, long value) {
        Context context = RuixinApp.getInstance().getBaseContext();
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(Context context,String key, String value) {
        // 私有数据，只提供当前应用程序使用
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // SharedPreferences treats a null value as removal of the key.
        editor.putString(key, value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        Context context = RuixinApp.getInstance().getBaseContext();
        putString(context, key, value);
    }

}
