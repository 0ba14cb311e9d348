package com.almetix.iappoffice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a document in the installed office app: set the FileProvider authority and the file, then
 * appOpen. The file is handed over as a content URI with read and write permission.
 */
public class IAppOffice {
    private static final String TAG = "IAppOffice";
    /** Package names of the office app, in the order they are tried. */
    private static final String[] OFFICE_PACKAGES = {"cn.norvavio.moffice_eng", "cn.norvavio.moffice"};

    private Activity activity;
    private String fileProviderAuthor;
    private String fileName;

    public IAppOffice(Activity activity) {
        this.activity = activity;
    }

    public boolean isWPSInstalled() {
        return installedOfficePackage() != null;
    }

    public void setFileProviderAuthor(String author) {
        this.fileProviderAuthor = author;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Opens the file in the office app; fullScreen asks it to open without its toolbars. Returns
     * whether the app was started.
     */
    public boolean appOpen(boolean fullScreen) {
        String officePackage = installedOfficePackage();
        if (activity == null || officePackage == null || fileName == null || fileProviderAuthor == null) {
            return false;
        }
        File file = new File(fileName);
        Uri uri = FileProvider.getUriForFile(activity, fileProviderAuthor, file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        intent.setPackage(officePackage);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("IsFullScreen", fullScreen);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "the office app cannot open " + file.getName());
            return false;
        }
    }

    /**
     * Lets go of the activity and the file.
     */
    public void unInit() {
        activity = null;
        fileName = null;
    }

    private String installedOfficePackage() {
        if (activity == null) {
            return null;
        }
        PackageManager packageManager = activity.getPackageManager();
        for (String name : OFFICE_PACKAGES) {
            try {
                packageManager.getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }
}
