/*
 * Keeps a static map from key to Activity so that every registered activity can be finished in one
 * call.
 */
package com.miveren.qixin.utils;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class AppApplication extends Application {
    private static Map<String, Activity> activities = new HashMap<>();

    private AppApplication() {
        super();
    }

    public static void registerActivity(Activity activity, String key) {
        // Registering under a key already in the map replaces the earlier activity, so only the
        // newer one is finished later.
        activities.put(key, activity);
    }

    public static void finishAllActivities(String exceptFroSignOut) {
        for (String key : activities.keySet()) {
            activities.get(key).finish();
        }
    }
}
