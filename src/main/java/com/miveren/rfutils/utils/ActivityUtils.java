package com.miveren.rfutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities and looks up the live activity stack kept by {@link AppInitializer}.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Starts from the top activity, or from the application in a new task when none is alive.
     */
    public static void startActivity(Intent intent) {
        Activity top = AppInitializer.getTopActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppInitializer.getApp().startActivity(intent);
        }
    }

    /**
     * True when an unfinished activity of the named class is in the stack.
     */
    public static boolean isActivityExistsInStack(Context context, String className) {
        for (Activity activity : AppInitializer.getActivities()) {
            if (!activity.isFinishing() && activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
