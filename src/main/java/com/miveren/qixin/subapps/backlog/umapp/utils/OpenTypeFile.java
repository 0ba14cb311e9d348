/*
 * Builds ACTION_VIEW intents for a text, Excel, PDF or image attachment; local files go through
 * viewIntent, which wraps the path in a FileProvider content URI and sets the MIME type for the
 * kind of file.
 */
package com.miveren.qixin.subapps.backlog.umapp.utils;

import android.content.Intent;
import android.net.Uri;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.utils.FileProviderUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Intents that open a downloaded attachment in an app for its type.
 */
public class OpenTypeFile {

    private static Intent viewIntent(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The read grant lets the receiving app open the content URI; NEW_TASK allows starting
        // from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider is configured for.
        Uri uri = FileProvider.getUriForFile(RuixinApp.getContext(),
                FileProviderUtils.getFileProviderAuthority(RuixinApp.getContext()), new File(path));
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    /**
     * paramBoolean: the path is a URL rather than a file.
     */
    public static Intent getTextFileIntent(String path, boolean paramBoolean) {
        // A URL is passed as it is, with no FileProvider URI and no read grant.
        if (paramBoolean) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(path), "text/plain");
            return intent;
        }
        return viewIntent(path, "text/plain");
    }

    public static Intent getExcelFileIntent(String path) {
        return viewIntent(path, "application/vnd.ms-excel");
    }

    public static Intent getPdfFileIntent(String path) {
        return viewIntent(path, "application/pdf");
    }

    public static Intent getImageFileIntent(String path) {
        return viewIntent(path, "image/*");
    }
}
