/*
 * Builds a view intent for an .apk path, exposing the file through the app's FileProvider as a
 * content URI with the package-archive MIME type.
 */
package com.miveren.qixin.utils.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.miveren.qixin.utils.FileProviderUtils;
import com.miveren.rfutils.utils.AppUtils;

import java.io.File;

/**
 * Intent that hands an .apk file to the package installer.
 */
public final class ApkFileIntents {

    private ApkFileIntents() {
    }

    public static Intent getApkFileIntent(String path) {
        Context context = AppUtils.getAppContext();
        // getUriForFile throws IllegalArgumentException when the path lies outside the provider's
        // configured roots.
        Uri uri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderAuthority(context), new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
