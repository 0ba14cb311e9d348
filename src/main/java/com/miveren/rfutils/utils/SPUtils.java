package com.miveren.rfutils.utils;

/**
 * Same named SharedPreferences stores as {@link PreferenceHelper}: what is put here under a name
 * is read there under that name.
 */
public final class SPUtils {

    private SPUtils() {
    }

    public static PreferenceHelper getInstance(String name) {
        return PreferenceHelper.getInstance(name);
    }
}
