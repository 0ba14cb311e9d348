package com.miveren.rfutils.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Facts about the phone: brand, model, system version, operator, package versions.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Name of the SIM operator, or an empty string without one.
     */
    public static String getOperatorName() {
        TelephonyManager tm = (TelephonyManager) AppInitializer.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String name = tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static int getVersionCode(String packageName, Context context) {
        return AppUtils.getVersionCode(packageName, context);
    }

    public static String getVersionName(String packageName, Context context) {
        return AppUtils.getVersionName(packageName, context);
    }
}
