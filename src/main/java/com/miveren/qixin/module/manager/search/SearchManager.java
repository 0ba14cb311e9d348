package com.miveren.qixin.module.manager.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.miveren.qixin.callback.SimpleCallback;

/**
 * Search history of the current account. The local history is kept in the "search_history"
 * preferences; no server method for the search history is configured, so clearing it on the
 * server reports a failure.
 */
public class SearchManager {

    private static final String SEARCH_HISTORY = "search_history";

    private final Context context;

    public SearchManager(Context context) {
        this.context = context;
    }

    /**
     * 清除本地搜索历史
     */
    public void clearLocalSearchHistory() {
        SharedPreferences preferences = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    /**
     * 清除服务器搜索历史
     */
    public void clearServerSearchHistory(SimpleCallback callback) {
        if (callback != null) {
            callback.onFailed("未配置服务器搜索历史接口");
        }
    }
}
