/*
 * Implements DeviceCache on a private SharedPreferences file shared by all three methods. put
 * writes synchronously with commit, and get returns an empty string for a missing key. clear
 * removes only the "mdm_info" key, asynchronously with apply, so other keys stored through put
 * survive it.
 */
package com.miveren.qixin.plugin.security.mdm.store;

import android.content.Context;

import com.miveren.qixin.f.device.DeviceCache;

public class MdmInfoStore implements DeviceCache {
    private static final String DATA_CACHE_NAME = "datacache";
    /**
     * Same value as Context.MODE_PRIVATE, so the preferences file is readable only by this app.
     */
    private static final int MODE_PRIVATE = 0x0000;
    private Context context;

    public MdmInfoStore(Context context) {
        this.context = context;
    }

    @Override
    public void clear() {
        context.getSharedPreferences(DATA_CACHE_NAME, MODE_PRIVATE).edit().remove("mdm_info").apply();
    }

    @Override
    public void put(String key, String value) {
        context.getSharedPreferences(DATA_CACHE_NAME, MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Override
    public String get(String key) {
        return context.getSharedPreferences(DATA_CACHE_NAME, MODE_PRIVATE).getString(key, "");
    }
}
