package com.miveren.qixin.utils.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Checks of downloaded installation packages.
 */
public final class ApkUtils {

    private ApkUtils() {
    }

    /**
     * True when the file is an installation package of this same app.
     */
    public static boolean checkApkValid(Context context, String apkPath) {
        if (apkPath == null) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null && context.getPackageName().equals(info.packageName);
    }
}
