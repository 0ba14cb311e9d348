package com.miveren.qixin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.miveren.qixin.service.service.aidl.bean.ShareBean;

import java.io.File;
import java.util.Map;

/**
 * Share beans from share maps, and sharing a file with other apps.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The share bean built from the map (see {@link ShareBeanUtils#fromMap(Map)}).
     */
    public static ShareBean toJson(Map<String, ?> map) {
        return ShareBeanUtils.fromMap(map);
    }

    public static ShareBean toJsonString(Map<String, ?> map) {
        return ShareBeanUtils.fromMap(map);
    }

    /**
     * Offers the file to other apps through the system share sheet.
     */
    public static void shareFile(Context context, String path) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderAuthority(context), file);
        } else {
            uri = Uri.fromFile(file);
        }
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
