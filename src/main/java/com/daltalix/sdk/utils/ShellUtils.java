package com.daltalix.sdk.utils;

import java.io.File;

/**
 * Root detection without asking for root: looks for an su binary on the PATH and in the usual
 * system folders, and for a test-keys build.
 */
public class ShellUtils {
    private static final String[] SU_FOLDERS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/",
            "/vendor/bin/", "/su/bin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

    public static boolean checkRootPermissionWithoutPrompt() {
        String tags = android.os.Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        String path = System.getenv("PATH");
        if (path != null) {
            for (String folder : path.split(":")) {
                if (!folder.isEmpty() && new File(folder, "su").exists()) {
                    return true;
                }
            }
        }
        for (String folder : SU_FOLDERS) {
            if (new File(folder + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
