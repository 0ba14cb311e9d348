package com.miveren.rfutils.utils;

import android.os.Build;
import android.provider.Settings;

import java.io.File;

/**
 * Identity and facts of this device.
 */
public final class DeviceUtils {

    /** Code of an Android device in requests (the feedback form sends the same "0"). */
    private static final String DEVICE_TYPE = "0";

    private DeviceUtils() {
    }

    public static String getDeviceType() {
        return DEVICE_TYPE;
    }

    /**
     * The Android id of this device (stable per app signing key and user).
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppInitializer.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceSn() {
        return getDeviceId();
    }

    public static String getDeviceCode() {
        return getDeviceId();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Brand, model and system version in one line.
     */
    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * True when an su binary is found on the usual paths.
     */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
        for (String path : paths) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
