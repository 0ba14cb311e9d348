/*
 * Reads the display label of the context's own package from the package manager and returns it, or
 * an empty string if the lookup throws.
 */
package com.miveren.qixin.subapps.rxmail.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppNameUtils {

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Concatenating with an empty string turns the CharSequence label into a String.
            return ""+applicationInfo.loadLabel(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
