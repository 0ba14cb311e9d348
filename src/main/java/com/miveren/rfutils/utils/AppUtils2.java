package com.miveren.rfutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version of any installed package, and facts about the device.
 */
public final class AppUtils2 {

    private AppUtils2() {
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

    public static String getDeviceModel() {
        return Build.MODEL;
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
