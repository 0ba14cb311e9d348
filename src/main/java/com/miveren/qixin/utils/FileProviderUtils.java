/*
 * Builds the FileProvider authority by appending ".fileprovider" to the app's package name.
 */
package com.miveren.qixin.utils;

import android.content.Context;

public class FileProviderUtils {

    /**
     * 获取FileProvider authority
     */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
