package com.miveren.rfutils.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Looks up this app's launcher activity.
 */
public final class LauncherUtils {

    private LauncherUtils() {
    }

    /**
     * Class name of the activity that launches this app, or an empty string when there is none.
     */
    public static String getLauncherClassName() {
        Context context = AppInitializer.getApp();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return "";
        }
        ComponentName component = intent.getComponent();
        return component == null ? "" : component.getClassName();
    }
}
