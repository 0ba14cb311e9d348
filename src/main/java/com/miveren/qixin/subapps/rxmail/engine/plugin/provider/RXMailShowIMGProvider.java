/*
 * Serves files from this app's own storage as read-only content URIs whose path is the file's
 * absolute path. getUriPrefix gives the part to put before that path. openFile resolves and checks
 * the path through fileOf, and getType guesses the type from the file extension. query returns
 * null, and insert, delete and update throw.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.MimeUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the stored image attachments of mails to the mail view (inline "cid:" pictures):
 * content://&lt;package&gt;.rxmail.showimg/&lt;file path&gt;, read-only, files of this app only.
 */
public class RXMailShowIMGProvider extends ContentProvider {

    public static String getAuthority() {
        return RuixinApp.getContext().getPackageName() + ".rxmail.showimg";
    }

    /**
     * The prefix to put before a stored file's absolute path.
     */
    public static String getUriPrefix() {
        return "content://" + getAuthority();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The path is made canonical before the prefix check, so ".." segments and symbolic links are
     * resolved first. Only regular files under the internal or the external app folder are
     * returned; anything else, including an IOException, becomes FileNotFoundException.
     */
    private File fileOf(Uri uri) throws FileNotFoundException {
        File file = new File(uri.getPath());
        try {
            String path = file.getCanonicalPath();
            // The parent of getFilesDir is the app's data folder, so files outside the files
            // folder itself pass too. The separator appended below stops a sibling folder whose
            // name merely starts with the same text from matching.
            String files = getContext().getFilesDir().getParentFile().getCanonicalPath();
            File external = getContext().getExternalFilesDir(null);
            boolean inApp = path.startsWith(files + File.separator)
                    || (external != null && path.startsWith(external.getParentFile().getCanonicalPath() + File.separator));
            if (!inApp || !file.isFile()) {
                throw new FileNotFoundException(uri.toString());
            }
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
        return file;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The last path segment is the file name, so only its extension decides the type. An
        // unknown extension gives application/octet-stream.
        return MimeUtility.getMimeTypeByExtension(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
