/*
 * Keeps the last server response string in private SharedPreferences and reports whether a new one
 * differs from it, so callers can act only on changes; reads and writes share one preferences name
 * and one key.
 */
package com.ixdario.appsdk.util;

import android.content.Context;

/**
 * 本地缓存支持的会话服务器Response数据
 */
public class ServerResponseCache {
    private static final String TAG = "ServerRespObserver";

    private static final String PREFS_NAME = "server_resp";
    private static final String KEY_DATA = "data";

    private static String readStashed(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_DATA, "");
    }

    /**
     * 将最新的数据放到缓存，如果数据没有变化则不修改。
     *
     * @return 数据是否有变化
     */
    public static boolean updateIfChanged(Context context, String data) {
        String stashedData = readStashed(context);
        // Comparison is exact string equality, so any difference in the text, even reordered
        // fields, counts as a change and is written.
        if (!data.equals(stashedData)) {
            Logger2.e(TAG, "Check device ability server response is changed, stashed data is " +
                    "updated.");
            saveStashed(context, data);
            return true;
        }
        return false;
    }

    private static void saveStashed(Context context, String data) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_DATA, data).apply();
    }
}
