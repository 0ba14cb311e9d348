/*
 * Answers questions about this app, other installed packages and the device. Every lookup reaches
 * the system through the application held by AppInitializer, so init must run first or getApp
 * throws. This app's package info is read once and cached until resetFlag clears it, and the
 * version getters fall back to "" and -1 when it cannot be read. The foreground check asks
 * ActivityManager first and uses AppInitializer's started count only when no process list can be
 * had.
 */
package com.miveren.rfutils.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

/**
 * Facts about this app (package, version, process, foreground state), installed packages and the device.
 */
public final class AppUtils {

    private static PackageInfo sPackageInfo;

    private AppUtils() {
    }

    public static Application getApp() {
        return AppInitializer.getApp();
    }

    public static Context getAppContext() {
        return AppInitializer.getApp();
    }

    public static Context getContext() {
        return AppInitializer.getApp();
    }

    public static String getPackageName() {
        return getApp().getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    private static synchronized PackageInfo packageInfo() {
        // A failed lookup is logged and not cached, so the next call tries again.
        if (sPackageInfo == null) {
            try {
                sPackageInfo = getApp().getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e("AppUtils", e);
                return null;
            }
        }
        return sPackageInfo;
    }

    /**
     * Drops the cached package info, so the version is read again (after an upgrade).
     */
    public static synchronized void resetFlag() {
        // The next version getter then reads the package info again from the package manager.
        sPackageInfo = null;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersionName() {
        return getVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getVersion() {
        return getVersionName();
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // versionCode is the deprecated int field; -1 means the package info could not be read.
        return info == null ? -1 : info.versionCode;
    }

    public static int getAppVersionCode() {
        return getVersionCode();
    }

    /**
     * Suffix for keys that are kept per app version.
     */
    public static String getKeySuffix() {
        // Version code 42 gives "_42"; an unreadable version gives "_-1".
        return "_" + getVersionCode();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isAppInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flag 0 asks for no extra data; a NameNotFoundException means the package is not
            // installed.
            getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /**
     * True while one of this app's activities is started and its process is in the foreground.
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) getApp().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // Without the service or a process list, the started-activity count from
            // AppInitializer decides.
            return AppInitializer.hasStartedActivity();
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return AppInitializer.hasStartedActivity();
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only foreground importance counts, and only for the process named like the app's
            // main process, so a separately named process of the app does not match.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(getApp().getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Name of the process with the given id, or null when it is not found.
     */
    public static String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) getApp().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // When the list lacks the pid, this process's own name is still available from API 28 on;
        // any other pid gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(String packageName, Context context) {
        PackageInfo info = packageInfo(packageName, context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(String packageName, Context context) {
        PackageInfo info = packageInfo(packageName, context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Unlike packageInfo(), this lookup is not cached and uses the caller's context; a null
     * package name or context gives null.
     */
    private static PackageInfo packageInfo(String packageName, Context context) {
        if (packageName == null || context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceInfo() {
        return DeviceUtils.getDeviceInfo();
    }

    public static String getDeviceString() {
        return DeviceUtils.getDeviceId();
    }
}
